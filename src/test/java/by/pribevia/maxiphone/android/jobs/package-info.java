/**
 * The jobs from the start, driven as their user drives them, on a phone of 360 x 640 dp (this
 * package's robolectric.properties) whose screens are drawn as on a phone: Robolectric marks the
 * app's windows visible (and so measures and lays them out) only with its native graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package by.pribevia.maxiphone.android.jobs;

import org.robolectric.annotation.GraphicsMode;
