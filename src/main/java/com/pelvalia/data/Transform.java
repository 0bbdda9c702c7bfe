/*
 * Parses the scale, rotation and translation of an object from JSON and produces a 4x4 matrix in
 * the column-major order that android.opengl.Matrix uses. The matrix is either copied from an
 * explicit matrix or built from those parts. The parsed parts are kept alongside the matrix, and
 * the whole state can be sent through a Parcel.
 */
package com.pelvalia.data;

import android.opengl.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvalia.util.DistanceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scale, rotation and translation of an object, together with the resulting
 * transformation matrix.
 */
public class Transform implements Parcelable {

    public float[] scale = {1.0f, 1.0f, 1.0f};
    public boolean relative;
    public float angle;
    public float[] rotationAxis = {0.0f, 0.0f, 1.0f};
    public float[] translation = {0.0f, 0.0f, 0.0f};
    public boolean hasMatrix;
    public float[] matrix;
    
    public static Transform fromJson(JSONObject jsonObject) throws JSONException {
        Transform transform = new Transform();
        
        // Scale may be an object with x, y and z, each defaulting to 1. If it is absent or not an
        // object, getJSONObject throws and a single number is applied to all three axes, so
        // "scale": 2 gives {2, 2, 2}.
        try {
            JSONObject scaleJson = jsonObject.getJSONObject("scale");
            transform.scale[0] = (float)scaleJson.optDouble("x", 1);
            transform.scale[1] = (float)scaleJson.optDouble("y", 1);
            transform.scale[2] = (float)scaleJson.optDouble("z", 1);
        } catch (JSONException e) {
            float scale = (float)jsonObject.optDouble("scale", 1.0);
            transform.scale[0] = scale;
            transform.scale[1] = scale;
            transform.scale[2] = scale;
        }
        
        JSONObject rotateJson = jsonObject.optJSONObject("rotate");
        if (rotateJson != null) {
            transform.relative = rotateJson.optBoolean("rel");
            // angle is required once rotate is present; rel defaults to false.
            transform.angle = (float)rotateJson.getDouble("angle");
            
            if (rotateJson.has("axis")) {
                JSONObject axisJson = rotateJson.getJSONObject("axis");
                transform.rotationAxis[0] = (float)axisJson.optDouble("x", 0);
                transform.rotationAxis[1] = (float)axisJson.optDouble("y", 0);
                transform.rotationAxis[2] = (float)axisJson.optDouble("z", 0);
                
                // The axis is normalised: {0, 3, 4} has magnitude 5 and becomes {0, 0.6, 0.8}.
                float magnitude = (float)Math.sqrt(transform.rotationAxis[0] * transform.rotationAxis[0] 
                        + transform.rotationAxis[1] * transform.rotationAxis[1]
                        + transform.rotationAxis[2] * transform.rotationAxis[2]);
                if (magnitude > 0) {
                    transform.rotationAxis[0] /= magnitude;
                    transform.rotationAxis[1] /= magnitude;
                    transform.rotationAxis[2] /= magnitude;
                } else {
                    // Zero-length axis: fall back to the Z axis
                    transform.rotationAxis[2] = 1;
                }
            }
        }
        
        JSONObject translateJson = jsonObject.optJSONObject("translate");
        if (translateJson != null) {
            transform.translation[0] = (float)translateJson.optDouble("x", 0);
            transform.translation[1] = (float)translateJson.optDouble("y", 0);
            transform.translation[2] = (float)translateJson.optDouble("z", 0);
        }
        
        if (jsonObject.has("matrix")) {
            transform.hasMatrix = true;
            JSONArray matrixJson = jsonObject.getJSONArray("matrix");
            if (matrixJson.length() != 16) {
                throw new JSONException("Transformation matrix is not of size 16");
            }
            transform.matrix = new float[16];
            // The matrix from JSON is stored transposed.
            for (int i = 0; i < 16; ++i) {
                // Example: element 1 of the result takes JSON index 4, and element 4 takes JSON
                // index 1, so each JSON row of four values lands in a column.
                transform.matrix[i] = (float)matrixJson.getDouble((i % 4) * 4 + i / 4);
            }
        } else {
            // Without a matrix, each call post-multiplies, giving translate × rotate × scale. A
            // point is therefore scaled first, then rotated by angle degrees about the axis, then
            // translated. The rotate and scale calls are skipped when they would be identity.
            transform.matrix = new float[16];
            Matrix.setIdentityM(transform.matrix, 0);
            Matrix.translateM(transform.matrix, 0, transform.translation[0], transform.translation[1], transform.translation[2]);
            if (transform.angle != 0) {
                Matrix.rotateM(transform.matrix, 0, transform.angle, transform.rotationAxis[0], transform.rotationAxis[1], transform.rotationAxis[2]);
            }
            if (transform.scale[0] != 1.0f || transform.scale[1] != 1.0f || transform.scale[2] != 1.0f) {
                Matrix.scaleM(transform.matrix, 0, transform.scale[0], transform.scale[1], transform.scale[2]);
            }
        }
        
        return transform;
    }

    /**
     * True when all three scale factors are equal, as with a single-number scale.
     */
    public boolean isUniformScale() {
        return scale[0] == scale[1] && scale[1] == scale[2];
    }
    
    public static final Creator CREATOR = new TransformCreator();

    public Transform() {
    }
    
    /**
     * Reads in the order writeToParcel writes. readFloatArray fills the existing three-element
     * arrays, and Parcel throws if the stored length differs.
     */
    public Transform(Parcel in) {
        in.readFloatArray(scale);
        relative = DistanceUtils.readBoolean(in);
        angle = in.readFloat();
        in.readFloatArray(rotationAxis);
        in.readFloatArray(translation);
        // hasMatrix only records whether the matrix came from JSON; the next byte separately says
        // whether a matrix array follows.
        hasMatrix = in.readByte() == 1;
        if (in.readByte() == 1) {
            matrix = new float[16];
            in.readFloatArray(matrix);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloatArray(scale);
        DistanceUtils.writeBoolean(out, relative);
        out.writeFloat(angle);
        out.writeFloatArray(rotationAxis);
        out.writeFloatArray(translation);
        out.writeByte(hasMatrix ? (byte)1 : (byte)0);
        // fromJson always builds a matrix, so only a Transform whose matrix was never set, as from
        // the no-argument constructor, writes the absent marker.
        if (matrix != null) {
            out.writeByte((byte)1);
            out.writeFloatArray(matrix);
        } else {
            out.writeByte((byte)0);
        }
    }
    
}
