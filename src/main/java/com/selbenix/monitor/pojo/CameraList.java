package com.selbenix.monitor.pojo;

import com.selbenix.monitor.model.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * NVR reply with the list under the key "cameras".
 */
public class CameraList extends Result {

    /**
     * Starts as an empty ArrayList (callers cast to ArrayList); Gson also fills an ArrayList.
     */
    private List<Camera> cameras = new ArrayList<Camera>();

    public List<Camera> getCameras() {
        return cameras;
    }
}
