/*
 * Crops a picture for use as an avatar and saves the result, following the crop library's intent
 * contract: input and output Uris, an optional aspect ratio and an optional maximum size come in
 * as extras. setImageData loads the image into the gesture crop view, and the listener fades the
 * view in once loading finishes or reports a failure. Tapping the right title text crops, writes a
 * JPEG to the output Uri and returns RESULT_OK with that Uri; errors return result code 96 with
 * the Throwable under "com.kevin.crop.Error".
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.kevin.crop.util.BitmapLoadUtils;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;

import java.io.OutputStream;

public class Crop_XJ extends Activity {
	
	private static final String TAG = "CropActivity";
    OverlayView mOverlayView;
    GestureCropImageView mGestureCropImageView;
    UCropView mUCropView;
    /**
     * Destination for the cropped JPEG, taken from the intent and reused by cropAndSaveImage and
     * setResultUri.
     */
    private Uri mOutputUri;

    TextView tv_right;
    TextView tv_title;
    LinearLayout ll_back;


    /**
     * Holds the cropped bitmap only while it is being written; it is recycled and cleared
     * afterwards or when the user backs out.
     */
    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_head_crop);
        initView();
    }

    protected ImmersionBar mImmersionBar;
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Sets up the title bar, then looks up the crop widgets, which must be found before
     * initCropView and initEvents use them.
     */
    private void initView(){
        mImmersionBar = ImmersionBar.with(this);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        } else {
            mImmersionBar.statusBarColor("#33000000").statusBarDarkFont(true).keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        }
        tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        ll_back = (LinearLayout) findViewById(R.id.ll_top_back);
        tv_right = (TextView) findViewById(R.id.tv_top_right);

        tv_title.setText("设置头像");
        ll_back.setVisibility(View.VISIBLE);
        tv_right.setText("确定");

        mUCropView = (UCropView) findViewById(R.id.weixin_act_ucrop);
        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();

        initCropView();
        initEvents();
    }

    /**
     * Scaling is allowed but rotation is not, and the overlay dims outside an oval with a frame
     * and no grid, suiting a round avatar.
     */
    private void initCropView() {
        mGestureCropImageView.setScaleEnabled(true);
        mGestureCropImageView.setRotateEnabled(false);

        mOverlayView.setDimmedColor(Color.parseColor("#AA000000"));
        mOverlayView.setOvalDimmedLayer(true);
        mOverlayView.setShowCropFrame(true);
        mOverlayView.setShowCropGrid(false);

        setImageData(getIntent());
    }


    /**
     * Both Uris are required; missing either one, or a failure in setImageUri, reports an error
     * result and finishes.
     */
    private void setImageData(Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
        mOutputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");
        if (inputUri != null && mOutputUri != null) {
            try {
                mGestureCropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setResultException(e);
                finish();
            }
        } else {
            setResultException(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }

        if (intent.getBooleanExtra("com.kevin.crop.AspectRatioSet",false)) {
            float aspectRatioX = intent.getFloatExtra("com.kevin.crop.AspectRatioX",0);
            float aspectRatioY = intent.getFloatExtra("com.kevin.crop.AspectRatioY",0);

            // For example X=1 and Y=1 give ratio 1.0 (square); a zero or negative side passes 0.0
            // instead of a ratio.
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                mGestureCropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
            } else {
                mGestureCropImageView.setTargetAspectRatio(0.0F);
            }
        }

        if (intent.getBooleanExtra("com.kevin.crop.MaxSizeSet",false)){
            int maxSizeX = intent.getIntExtra("com.kevin.crop.MaxSizeX",0);
            int maxSizeY = intent.getIntExtra("com.kevin.crop.MaxSizeY",0);
            // Both limits must be positive to take effect; otherwise a warning is logged and no
            // limit is set.
            if (maxSizeX > 0 && maxSizeY > 0){
                mGestureCropImageView.setMaxResultImageSizeX(maxSizeX);
                mGestureCropImageView.setMaxResultImageSizeY(maxSizeY);
            } else {
                Log.w(TAG,"EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }

    }

    /**
     * Once the image loads, the crop view is faded in; a load failure ends the screen with an
     * error result.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener(){

        @Override
        public void onLoadComplete() {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.crop_fade_in);

            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mUCropView.setVisibility(View.VISIBLE);
                    // Fits the image to cover the crop bounds when the view becomes visible, so no
                    // empty area shows inside the frame.
                    mGestureCropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mUCropView.startAnimation(fadeInAnimation);
        }

        @Override
        public void onLoadFailure(Exception e) {
            setResultException(e);
            finish();
        }

        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

    };

    /**
     * The listener must be attached before loading completes so onLoadComplete is received.
     */
    private void initEvents(){
        mGestureCropImageView.setTransformImageListener(mImageListener);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropAndSaveImage();
			}
		});

		// Backing out finishes without calling setResult, so the caller gets the default canceled
		// result.
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
                if (croppedBitmap!=null){
                    croppedBitmap.recycle();
                    croppedBitmap = null;
                }
			}
		});
    }

    /**
     * Crop, compress and return run in sequence; any exception becomes an error result and
     * finishes, and the finally block releases the bitmap and closes the stream on every path.
     */
    private void cropAndSaveImage(){
        OutputStream outputStream = null;
        try{
            croppedBitmap = mGestureCropImageView.cropImage();
            if (croppedBitmap != null) {
                outputStream = getContentResolver().openOutputStream(mOutputUri);
                // JPEG at quality 85 out of 100, written straight to the caller's output Uri.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 85,outputStream);
                croppedBitmap.recycle();
                // The returned ratio is the view's current target ratio, which may be the value
                // set from the intent extras.
                setResultUri(mOutputUri,mGestureCropImageView.getTargetAspectRatio());
                finish();
            }else {
                // A null crop reports an error result but does not finish, so the screen stays
                // open.
                setResultException(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        }catch (Exception e){
            setResultException(e);
            finish();
        }finally {
            if (croppedBitmap!=null){
                croppedBitmap.recycle();
                croppedBitmap = null;
            }
            BitmapLoadUtils.close(outputStream);
        }
    }

    /**
     * Result extras use the crop library's key names so callers can read them as from that
     * library's own activity.
     */
    private void setResultUri(Uri uri,float resultAspectRatio){
        setResult(RESULT_OK,new Intent()
				.putExtra("com.kevin.crop.OutputUri", uri)
				.putExtra("com.kevin.crop.CropAspectRatio", resultAspectRatio));
    }

    /**
     * Code 96 marks a failed crop; the Throwable goes into the intent and must be Serializable,
     * which every Throwable is.
     */
    private void setResultException(Throwable throwable){
        setResult(96,new Intent()
				.putExtra("com.kevin.crop.Error", throwable));
    }
}
