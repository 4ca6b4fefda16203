/*
 * Wraps the device's default proximity sensor and reports near as 0 and far as 1 to a single
 * listener. sensorState follows the lifecycle: the constructor moves it to 1 when a sensor exists,
 * startListening registers and moves to 2, stopListening returns to 1, and release ends at 0 for
 * good. With resetOnEvent set, the first reading after each start is dropped. isNear exposes the
 * last state, which starts as far.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * helper class to listen on proximity sensor data.
 */
public class ProximitySensor {

	  public interface ProximityListener {
	    void onStateChanged(int nearState);
	  }

	  private boolean skipNextEvent;
	  private float maxRange;
	  private SensorManager sensorManager;
	  private Sensor proximitySensor;
	  /**
	   * 0 means no sensor or released, 1 a sensor with no listener registered, and 2 registered;
	   * start acts only from 1 and stop only from 2.
	   */
	  private int sensorState = 0;
	  private ProximityListener listener;
	  private boolean resetOnEvent;
	  private boolean nearState;
	  SensorEventListener sensorListener = new SensorEventListener() {
	        public void onSensorChanged(SensorEvent event) {
	            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
	              // Set by startListening when resetOnEvent is true, so the first reading after
	              // each start is dropped.
	              if (skipNextEvent) {
	                skipNextEvent = false;
	                return;
	              }
	              float distance = event.values[0];
	              // Near needs a reading of at least 0, below 5 and below the sensor's maximum
	              // range; a sensor with range 5 reporting 5 when uncovered gives far (1), and a
	              // reading of 0 gives near (0).
	              if (distance >= 0.0 && distance < 5.0f && distance < maxRange) {
	                nearState = true;
	                listener.onStateChanged(0);
	              } else {
	                nearState = false;
	                listener.onStateChanged(1);
	              }
	            }
	        }

	        public void onAccuracyChanged(Sensor sensor, int accuracy) {
	        }
	      };

	  public ProximitySensor(Context owner, boolean resetOnEvent, ProximityListener listener) {
	    this.listener = listener;
	    this.resetOnEvent = resetOnEvent;

	    // assume initial state is far-from-ear
	    nearState = false;
	    
	    sensorManager = (SensorManager) owner.getSystemService(Context.SENSOR_SERVICE);
	    
	    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	    
	    if (proximitySensor != null) {
	      maxRange = proximitySensor.getMaximumRange();
	      sensorState = 1;
	    }
	  }

	  public boolean isNear() {
	    return nearState;
	  }

	  public void stopListening() {
	    if (sensorState == 2 && proximitySensor != null) {
	      sensorManager.unregisterListener(sensorListener);
	      sensorState = 1;
	    }
	  }

	  public void startListening() {
	    if (sensorState == 1 && proximitySensor != null) {
	      sensorManager.registerListener(sensorListener, proximitySensor,
	          SensorManager.SENSOR_DELAY_UI);
	      sensorState = 2;
	      if (resetOnEvent) {
	        skipNextEvent = true;
	      }
	    }
	  }

	  /**
	   * Unregisters whatever the state and clears the sensor, so later startListening calls do
	   * nothing.
	   */
	  public void release() {
	    if (proximitySensor != null) {
	      sensorManager.unregisterListener(sensorListener);
	      proximitySensor = null;
	      sensorState = 0;
	    }
	  }
	}
