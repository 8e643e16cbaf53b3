/*
 * Stand-in for the uni-app runtime's PandoraEntry: the Activity that hosts the runtime's pages.
 * The runtime itself is a host program no registry serves; here it is a plain Activity.
 */
package io.dcloud;

import android.app.Activity;

public class PandoraEntry extends Activity {
}
