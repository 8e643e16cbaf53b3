/*
 * Play-order logic for a queue of tracks numbered 0 to queueSize-1. NextStrategy keeps list, the
 * order in which tracks are played, and currentIndex, which is a position in that list rather than
 * a track number. The movers step that position with wrap-around and return the track found there.
 * In circle and single mode list is the identity order, so position and track coincide; in random
 * mode it is a shuffle. change2Mode reorders the list and then finds the current track again, so
 * playback continues from the same song, while the methods starting with "just" only look and
 * leave currentIndex alone.
 */
package com.zaltatro.opensdk.miniPlayer.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface PlayMode {

    /**
     * Mode values passed to change2Mode. Any other value takes the non-random path, like circle.
     */
    int circle = 0; //列表
    int single = 1; //单曲
    int random = 2; //随机

    class NextStrategy {
        /**
         * Holds each track number once; in non-random modes list.get(i) == i.
         */
        List<Integer> list = new ArrayList<>();

        /**
         * Starts at 0 (circle), which is why the constructor's reset2First takes the non-random
         * branch.
         */
        int playMode; //播放模式

        int currentIndex;//当前播放在第几个位置
        int queueSize;


        /**
         * getNext and getPrevious do not treat single mode specially and still advance; single
         * mode shows only through this check.
         */
        public boolean isSinglePlayMode() {
            return playMode == single;
        }

        /**
         * Builds the identity order 0..queueSize-1 and puts currentIndex at 0. queueSize is fixed
         * here and used again whenever change2Mode rebuilds the list.
         */
        public NextStrategy(int queueSize) {
            this.queueSize = queueSize;
            for (int i = 0; i < queueSize; i++) {
                list.add(i);
            }
            reset2First();
        }

        /**
         * Moves to track 0 and returns it. In random mode currentIndex becomes the position track
         * 0 was shuffled to; for example, list [2,0,1] gives currentIndex 1.
         */
        public int reset2First() {
            if (playMode == random) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == 0) {
                        currentIndex = i;
                        return list.get(i);
                    }
                }
                return 0;
            } else {
                currentIndex = 0;
                return 0;
            }
        }

        /**
         * Returns track 0 in every branch without moving currentIndex.
         */
        public int justGet2First() {
            if (playMode == random) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == 0) {
                        return list.get(i);
                    }
                }
            }
            return 0;
        }

        /**
         * Returns index when that track is found in random mode, and returns it directly in other
         * modes; otherwise it returns 0. currentIndex is untouched.
         */
        public int justGet2TargetIndex(int index) {
            if (playMode == random) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == index) {
                        return list.get(i);
                    }
                }
                System.out.println("reset2TargetIndex error");
                return 0;
            } else {
                return index;
            }
        }

        /**
         * Like justGet2TargetIndex, but also moves currentIndex to the track's position. Outside
         * random mode index is stored unchecked, so it must lie in 0..queueSize-1 for the movers
         * to work.
         */
        public int reset2TargetIndex(int index) {
            if (playMode == random) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == index) {
                        currentIndex = i;
                        return list.get(i);
                    }
                }
                // A track that is not in the list returns 0 and leaves currentIndex where it was.
                System.out.println("reset2TargetIndex error");
                return 0;
            } else {
                currentIndex = index;
                return index;
            }
        }

        /**
         * Example: a queue of 4 at position 2 (track 2). Switching to random might shuffle to
         * [3,0,2,1]; track 2 is found at position 2, so currentIndex stays 2 and getNext then
         * gives track 1. Switching back rebuilds [0,1,2,3] and finds the same track again.
         */
        public NextStrategy change2Mode(int playMode) {
            this.playMode = playMode;
            int currentPos = 0;
            try {
                // Fails only when currentIndex is out of range, for example with an empty queue,
                // and currentPos then stays 0.
                currentPos = list.get(currentIndex);
            } catch (Exception e) {

            }

            if (playMode == random) {
                // Shuffles the current list in place, so entering random mode again reshuffles.
                Collections.shuffle(list);
                System.out.println(list.toString());
            } else {
                // Rebuilt from queueSize rather than sorted, which gives the identity order.
                list = new ArrayList<>();
                for (int i = 0; i < queueSize; i++) {
                    list.add(i);
                }
            }

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == currentPos) {
                    currentIndex = i;
                    System.out.println("当前在第几位置：" + currentIndex);
                    break;
                }
            }
            return this;
        }

        /**
         * A position in list, not a track number, except in non-random modes where the two match.
         */
        public int getCurIndex() {
            return currentIndex;
        }

        //上一首
        public int getPrevious() {
            // Steps back with wrap-around, so position 0 goes to the last position. An empty list
            // throws, because list.get(-1) is then called.
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = list.size() - 1;
            }
            return list.get(currentIndex);
        }

        //只取上一首的位置，不移动当前下标
        public int justGetPrePos() {
            int index = currentIndex - 1;
            if (index < 0) {
                index = list.size() - 1;
            }
            return list.get(index);
        }

        //下一首
        public int getNext() {
            // Steps forward with wrap-around; with 3 tracks, position 2 goes to 0. An empty list
            // throws at list.get(0).
            currentIndex++;
            if (currentIndex >= list.size()) {
                currentIndex = 0;
            }
            return list.get(currentIndex);
        }

        /**
         * Peeks at the next track with the same wrap-around as getNext.
         */
        public int justGetNextPos() {
            int index = currentIndex + 1;
            if (index >= list.size()) {
                index = 0;
            }
            return list.get(index);
        }
    }
}
