/*
 * Stand-in for the uni-app runtime's DCloudApplication: the Application the runtime boots with.
 * The runtime itself is a host program no registry serves; here it is a plain Application.
 */
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
