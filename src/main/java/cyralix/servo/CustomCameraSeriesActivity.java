/*
 * Runs a camera screen that captures a series of photos into the shared MyApplication.bitmapList.
 * onCreate opens the camera, attaches a CameraPreview and wires the capture, done and torch
 * buttons. Each capture goes through camera.takePicture to pictureCallback, which decodes the JPEG
 * bytes, scales the image, rotates it and appends it to the list. Once the list size reaches
 * maxPhotos, the callback sets RESULT_OK and finishes; the done button can finish earlier. Both
 * the button labels and the stopping point come from the size of that static list, so any bitmaps
 * already in it count toward the limit. onDestroy releases the camera.
 */
package cyralix.servo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import cyralix.eventsofferia.R;

import java.io.File;
import java.util.Collection;

public class CustomCameraSeriesActivity extends Activity {
    private Camera camera;
    private CameraPreview preview;
    private File imageFile;
    private Activity activity;
    private int maxPhotos;
    private int maxDimension;


    /**
     * Catches any exception from Camera.open, for example when the camera is absent or already in
     * use, and returns null instead; onCreate checks for null.
     */
    private Camera openCamera() {
        Camera newCamera = null;
        try {
            newCamera = Camera.open();  // attempt to get a Camera instance
        } catch (Exception e) {
        }

        return newCamera;
    }

    /**
     * Returns the first candidate, in argument order, that the supported collection contains, or
     * null if supported is null or nothing matches. For example, supported [off, on] with
     * candidates torch then on gives on.
     */
    private static String findSupportedValue(Collection<String> supported,
                                             String... candidates) {
        Log.i("Rou", "Supported values: " + supported);
        String result = null;
        if (supported != null) {
            for (String candidate : candidates) {
                if (supported.contains(candidate)) {
                    result = candidate;
                    break;
                }
            }
        }

        Log.i("Rou", "Settable value: " + result);
        return result;
    }

    /**
     * Torch mode is preferred, with on as the fallback; disabling uses off. If no candidate is
     * supported, the flash mode is left unchanged. Only the Parameters object changes, so the
     * caller must pass it to camera.setParameters.
     */
    private static void setTorchEnabled(Camera.Parameters parameters, boolean enabled) {
        String newSetting = null;
        if (enabled) {
            if ((newSetting = findSupportedValue(parameters.getSupportedFlashModes(),
                    Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON)) != null) {
                parameters.setFlashMode(newSetting);
            }
        } else {
            if ((newSetting = findSupportedValue(parameters.getSupportedFlashModes(),
                    Camera.Parameters.FLASH_MODE_OFF)) != null) {
                parameters.setFlashMode(newSetting);
            }
        }
    }

    /**
     * Runs once per takePicture with the JPEG bytes; a null array is decoded with length 0, and
     * the resulting failure is caught below.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i("Rou", "onPictureTaken");

            try {
                int dataLength = data != null ? data.length : 0;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                        dataLength);

                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();
                int maxOriginalDimension = Math.max(bitmapHeight, bitmapWidth);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    // Keeps the aspect ratio while making the longer side equal maxDimension; for
                    // example, 4000x3000 with maxDimension 700 gives 4000*700/4000 = 700 by
                    // 3000*700/4000 = 525. Multiplying before dividing keeps the integer
                    // truncation to a single step.
                    Bitmap resized = Bitmap.createScaledBitmap(bitmap, bitmapWidth
                            * maxDimension / maxOriginalDimension, bitmapHeight
                            * maxDimension / maxOriginalDimension, true);

                    int finalBitmapWidth = resized.getWidth();
                    int finalBitmapHeight = resized.getHeight();

                    Matrix matrix = new Matrix();
                    // Turns the landscape sensor image upright, so the 700x525 example becomes
                    // 525x700.
                    matrix.postRotate(90);

                    Bitmap rotatedFinalBitmap = Bitmap.createBitmap(resized, 0, 0, finalBitmapWidth,
                            finalBitmapHeight, matrix, true);

                    MyApplication.bitmapList.add(rotatedFinalBitmap);
                    // The list is static in MyApplication, so bitmaps left from an earlier series
                    // also count toward this limit.
                    if (MyApplication.bitmapList.size() >= maxPhotos) {
                        Intent resultIntent = new Intent();
                        CustomCameraSeriesActivity.this.setResult(Activity.RESULT_OK,
                                resultIntent);
                        CustomCameraSeriesActivity.this.finish();
                    }
                } else {
                    Log.e("Rou", "This should never be called!");

                }

                // Restart camera preview
                camera.startPreview();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Rou", "This should never be called!");
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);

        // Create an instance of Camera
        activity = this;
        camera = openCamera();
        if (camera == null) {
            Toast.makeText(activity, "Failed to initialize the rear camera!  Does your phone or tablet have one?", Toast.LENGTH_LONG).show();
            finish();
        }
        // Create our Preview view and set it as the content of our activity.
        preview = new CameraPreview(activity, camera);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.camera_preview);
        frameLayout.addView(preview);

        // Get the file path passed in and delete any existing file there
        try {
            Intent i = getIntent();
            Uri imageUri = i.getParcelableExtra("imageUri");
            // The target path comes from the imageUri extra, and any file already there is
            // deleted. A missing extra throws inside the try block, which leaves imageFile null.
            imageFile = new File(imageUri.getPath());
            System.out.println("Image in CustomCamera: " + imageFile.getPath());
            if (imageFile.exists())
                imageFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get the maximum number of allowed photos
        maxPhotos = getIntent().getIntExtra("maxAllowedPhotos", 5);
        // Get the maximum dimension of the image
        maxDimension = getIntent().getIntExtra("maxDimension", 700);

        final Button captureButton = (Button) findViewById(R.id.button_capture);
        final Button doneButton = (Button) findViewById(R.id.button_done);

        captureButton.setText("Take Photo 1/" + maxPhotos);

        captureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Vibrate for 100 milliseconds
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                // Show the number of the next photo
                if (maxPhotos > 1) {
                    // Shows the number of the photo after the one now being taken. With 0 bitmaps
                    // stored, this click takes photo 1 and the label becomes Take Photo 2/5.
                    captureButton.setText("Take Photo " + (MyApplication.bitmapList.size() + 2)
                            + "/" + maxPhotos);
                }
                // This shot will be the last one when size + 1 reaches maxPhotos. Disabling both
                // buttons stops further captures or an early finish while pictureCallback finishes
                // the activity.
                if ((MyApplication.bitmapList.size() + 1) >= maxPhotos) {
                    // Disable the buttons once the photo limit is reached
                    captureButton.setEnabled(false);
                    doneButton.setEnabled(false);
                }

                try {
                    camera.takePicture(null, null, pictureCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Camera error!", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        // Single-photo mode: hide the series controls
        if (maxPhotos <= 1) {
            captureButton.setText("Take Photo");
            doneButton.setVisibility(View.GONE);
            findViewById(R.id.textView15).setVisibility(View.GONE);
        }

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                CustomCameraSeriesActivity.this.setResult(Activity.RESULT_OK,
                        resultIntent);
                CustomCameraSeriesActivity.this.finish();
            }
        });

        final ToggleButton torchButton = (ToggleButton) findViewById(R.id.torch_button);
        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Camera.Parameters newParams;
                    // A ToggleButton has already flipped its checked state when onClick runs, so
                    // isChecked gives the new torch state.
                    if (torchButton.isChecked()) {
                        torchButton.setBackgroundResource(R.drawable.torch_pressed);
                        newParams = camera.getParameters();
                        setTorchEnabled(newParams, true);
                        camera.setParameters(newParams);
                    } else {
                        torchButton.setBackgroundResource(R.drawable.torch);
                        newParams = camera.getParameters();
                        setTorchEnabled(newParams, false);
                        camera.setParameters(newParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Releasing the camera frees it for other apps. Setting the field to null keeps a second
     * onDestroy pass from releasing it twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
