/*
 * Gives subclasses a package-private helper that returns a new empty Bundle.
 */
package com.zaltatro.opensdk.kgmusicaidlcop;

import android.os.Bundle;

/**
 * @Description: Engine及Proxy的基类
 */
public class BaseEngine {
    Bundle createBundle() {
        return new Bundle();
    }
}
