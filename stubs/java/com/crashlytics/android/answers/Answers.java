/*
 * Stand-in for Crashlytics' Answers kit, only served on Fabric's own repository: a plain stand-in that
 * reports nothing.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
