/*
 * Shows and edits the signed-in user's profile (phone binding label, nickname, username, gender
 * and avatar) and saves changes or logs out through UserRequest calls. onCreate fetches fresh user
 * info into the shared Application_XJ.USERINFO, upDateView copies that object into the views, and
 * later callbacks write back into the same global. The avatar flow runs from a bottom popup to
 * either the gallery (request 1) or the camera (request 2, writing to mTempPhotoPath), then
 * through startCropActivity to a square crop. handleCropResult loads the cropped image and passes
 * it to the picture listener, which uploads it and shows the returned URL. The load_view overlay
 * is shown around every server request, and the save action also uses it as a guard against a
 * second submit.
 */
package com.xj.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.kevin.crop.UCrop;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.entity.UserInfo;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;
import com.xj.shop.http.UserRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Seting_XJ extends Activity implements View.OnClickListener {
    /**
     * Loading overlay made visible by showLoadingToast and hidden by hideLoadingToast; its
     * visibility is also read as a "request in progress" flag before saving.
     */
    private LinearLayout load_view;
    /**
     * File URI in the app cache directory that every crop writes to, so each new crop overwrites
     * the previous cropImage.jpeg.
     */
    private Uri mDestinationUri;
    private TextView tv_title, tv_ok, tv_phone;
    /**
     * Receives the cropped image from handleCropResult; initView installs the listener that
     * uploads it as the avatar.
     */
    private OnPictureSelectedListener mOnPictureSelectedListener;
    /**
     * Path on external storage where the camera app is asked to write its full-size photo; the
     * crop step reads it and deleteTempPhotoFile removes it afterwards.
     */
    private String mTempPhotoPath;
    private Button btn_login;
    private SimpleDraweeView user_photo;
    private EditText et_nick, et_username;
    private RadioGroup rg_sex;
    /**
     * Gender code sent on save: 0 for the "unsex" button, 1 for male, 2 for female, kept in step
     * with rg_sex by its change listener.
     */
    private int userSex;
    /**
     * Request code for the storage permission that is asked for after a camera capture, before
     * cropping the captured file.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * Both read and write storage permissions are requested together under
     * REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    protected ImmersionBar mImmersionBar;

    /**
     * Callback for a finished crop; the bitmap may be null when the cropped file could not be
     * decoded.
     */
    public interface OnPictureSelectedListener {
        void onPictureSelected(Uri fileUri, Bitmap bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the login check so that the views exist even though the activity
        // may finish straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seting_xj);
        initView();
        if (!Application_XJ.isLoginState()) {
            finish();
            return;
        }
        this.showLoadingToast();
        // Fetches the current profile with the stored token; the overlay stays up until one of the
        // two callbacks hides it.
        UserRequest.doUserInfo(Application_XJ.USERINFO.getToken(), new SuccessListener() {
            @Override
            public void onRespone(String functionName, Object object) {
                hideLoadingToast();
                // A null result or one that is not a UserInfo leaves the previous global profile
                // and views untouched.
                if (object == null || !(object instanceof UserInfo)) {
                    return;
                }
                // Replaces the shared profile object, so other screens reading
                // Application_XJ.USERINFO see the refreshed data too.
                Application_XJ.USERINFO = (UserInfo) object;
                Application_XJ.setLoginState(true);
                upDateView();
            }
        }, new FailuredListener() {
            @Override
            public void onRespone(String failureStr, int code) {
                hideLoadingToast();
                // A failure code of 82 clears the login state and sends the user to Login_XJ; the
                // failure text is shown as a toast in every failure case, including this one.
                if (code == 82) {
                    Application_XJ.setLoginState(false);
                    Intent intent = new Intent(Seting_XJ.this, Login_XJ.class);
                    startActivity(intent);
                    finish();
                }
                Toast.makeText(Seting_XJ.this, failureStr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status bar helper is created in initView, so the null check covers an activity
        // destroyed before that ran.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    private void initView() {
        mImmersionBar = ImmersionBar.with(this);
        // Dark status bar icons are requested for this screen.
        mImmersionBar.statusBarDarkFont(true).init();
        userSex = 0;
        load_view = (LinearLayout) findViewById(R.id.seting_load);
        tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        btn_login = (Button) findViewById(R.id.set_login_btn);
        tv_phone = (TextView) findViewById(R.id.set_phone_tv);
        et_nick = (EditText) findViewById(R.id.set_nick_et);
        et_username = (EditText) findViewById(R.id.set_username_et);
        rg_sex = (RadioGroup) findViewById(R.id.set_sex_rg);
        user_photo = (SimpleDraweeView) findViewById(R.id.set_photo_iv);
        tv_ok = (TextView) findViewById(R.id.tv_top_right);
        tv_title.setText("个人信息");
        tv_ok.setText("保存");
        findViewById(R.id.ll_top_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        user_photo.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // Keeps userSex matching the checked button; upDateView's rg_sex.check calls also pass
        // through here, and they set the same value it already assigned.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male) {
                    userSex = 1;
                }
                if (checkedId == R.id.female) {
                    userSex = 2;
                }
                if (checkedId == R.id.unsex) {
                    userSex = 0;
                }
            }
        });

        // Destination for the cropped image inside the private cache directory.
        mDestinationUri = Uri.fromFile(
                new File(getCacheDir(), "cropImage.jpeg"));
        // Fixed photo name, so each camera capture replaces the previous temporary photo.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo" + ".jpeg";
        this.setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(final Uri fileUri, Bitmap bitmap) {
                // A crop whose bitmap failed to load is dropped here without an upload or any
                // message.
                if (bitmap != null) {
                    Seting_XJ.this.showLoadingToast();//启动加载窗
                    // Turns the file URI of the crop destination back into a plain file path; for
                    // example an encoded path "/data/.../cache/cropImage.jpeg" becomes that File.
                    String fileName = Uri.decode(fileUri.getEncodedPath());
                    File file = new File(fileName);
                    UserRequest.upHeadIcon(Application_XJ.USERINFO.getToken(), file, new SuccessListener() {
                        @Override
                        public void onRespone(String functionName, Object object) {
                            hideLoadingToast();
                            // The success result is treated as the new avatar URL; an empty string
                            // leaves the stored head image and view unchanged.
                            if (!object.toString().equals("")) {
                                Application_XJ.USERINFO.setHeadImage(object.toString());
                                Application_XJ.setLoginState(true);
                                Uri mUri = Uri.parse(object.toString());
                                FrescoUtil.setFrescoImage(user_photo, mUri);
                            }
                        }
                    }, new FailuredListener() {
                        @Override
                        public void onRespone(String failureStr, int code) {
                            Seting_XJ.this.hideLoadingToast();
                            // Same code-82 handling as the profile fetch: logout state, login
                            // screen, then the toast.
                            if (code == 82) {
                                Application_XJ.setLoginState(false);
                                Intent intent = new Intent(Seting_XJ.this, Login_XJ.class);
                                startActivity(intent);
                                finish();
                            }
                            Toast.makeText(Seting_XJ.this, failureStr, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新UI
     */
    public void upDateView() {
        // When logged out only the button label changes; the profile fields keep whatever they
        // showed before.
        if (Application_XJ.isLoginState()) {
            if (Application_XJ.USERINFO == null) {
                // Guards the getters below when the login flag is set but no profile object exists
                // yet.
                Application_XJ.USERINFO = new UserInfo();
            }
            // A null mobile shows the red unbound label; onClick compares the phone text against
            // this exact label to decide whether binding is allowed.
            if (Application_XJ.USERINFO.getMobile() == null) {
                tv_phone.setText("未绑定手机");
                tv_phone.setTextColor(getResources().getColor(R.color.red));
            } else {
                tv_phone.setText(Application_XJ.USERINFO.getMobile() + "(已绑定)");
                tv_phone.setTextColor(getResources().getColor(R.color.gray));
            }
            btn_login.setText("退出登录");
            if (Application_XJ.USERINFO.getHeadImage() != null) {
                Uri uri = Uri.parse(Application_XJ.USERINFO.getHeadImage());
                FrescoUtil.setFrescoImage(user_photo, uri);
            }
            et_nick.setText(Application_XJ.USERINFO.getNickname());
            et_username.setText(Application_XJ.USERINFO.getUsername());
            // Copies the server gender into userSex so that saving without touching the radio
            // group sends the stored value back; a value other than 0, 1 or 2 checks no button.
            userSex = Application_XJ.USERINFO.getGender();
            if (userSex == 1) {
                rg_sex.check(R.id.male);
            }
            if (userSex == 2) {
                rg_sex.check(R.id.female);
            }
            if (userSex == 0) {
                rg_sex.check(R.id.unsex);
            }
        } else {
            btn_login.setText("登录");
        }
    }

    /**
     * 显示加载框
     */
    public void showLoadingToast() {
        // Hides the soft keyboard first so it does not cover the overlay while a request runs.
        this.closeKeyboard();
        load_view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载框
     */
    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

    /**
     * 关闭键盘事件
     */
    private void closeKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, in which case there is
        // nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes every click registered in initView; tv_top_left has no listener registered in
        // this class.
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                closeKeyboard();
                break;
            case R.id.tv_top_left:
                finish();
                break;
            case R.id.set_photo_iv:
                showBottomPhtot();
                break;
            case R.id.set_login_btn:
                this.showLoadingToast();
                // Logs out on the server; only a success result of 0 clears the login state,
                // refreshes the button and closes the screen.
                UserRequest.quit(Application_XJ.USERINFO.getToken(), new SuccessListener() {
                    @Override
                    public void onRespone(String failureStr, Object code) {
                        hideLoadingToast();
                        if ((int) code == 0) {
                            Application_XJ.setLoginState(false);
                            upDateView();
                            finish();
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String failureStr, int code) {
                        hideLoadingToast();
                        // On code 82 the session is marked logged out and the screen closes
                        // without opening the login screen, then the failure text is shown.
                        if (code == 82) {
                            Application_XJ.setLoginState(false);
                            finish();
                        }
                        Toast.makeText(Seting_XJ.this, failureStr, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.set_phone_tv:
                // Only the unbound label opens the binding screen; once a number is shown the tap
                // does nothing.
                if (!tv_phone.getText().toString().equals("未绑定手机")) {
                    return;
                }
                Intent intent = new Intent(this, Binding_XJ.class);
                intent.putExtra("functionName", "bd");
                // Request code 1001 has no case in onActivityResult, but the upDateView call there
                // refreshes the phone label when binding returns.
                startActivityForResult(intent, 1001);
                break;
            case R.id.tv_top_right:
                //保存用户信息
                if (load_view.getVisibility() == View.VISIBLE) {
                    return;
                }
                this.showLoadingToast();
                // Sends a fresh object holding only id, token, the edited names and gender rather
                // than the whole shared profile.
                final UserInfo userInfo = new UserInfo();
                userInfo.setUserbaseId(Application_XJ.USERINFO.getUserbaseId());
                userInfo.setToken(Application_XJ.USERINFO.getToken());
                userInfo.setUsername(et_username.getText().toString());
                userInfo.setNickname(et_nick.getText().toString());
                userInfo.setGender(userSex);
                UserRequest.upDateUserInfo(userInfo, new SuccessListener() {
                    @Override
                    public void onRespone(String functionName, Object object) {
                        hideLoadingToast();
                        // Only a result of 0 copies the edits into the shared profile; empty names
                        // are not copied, so the stored values are kept.
                        if ((int) object == 0) {
                            if (!userInfo.getUsername().toString().equals("")) {
                                Application_XJ.USERINFO.setUsername(userInfo.getUsername());
                            }
                            if (!userInfo.getNickname().toString().equals("")) {
                                Application_XJ.USERINFO.setNickname(userInfo.getNickname());
                            }
                            if (userInfo.getGender() != -1) {
                                Application_XJ.USERINFO.setGender(userInfo.getGender());
                            }
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String failureStr, int code) {
                        hideLoadingToast();
                        if (code == 82) {
                            Application_XJ.setLoginState(false);
                            Intent intent = new Intent(Seting_XJ.this, Login_XJ.class);
                            startActivity(intent);
                            finish();
                        }
                        Toast.makeText(Seting_XJ.this, failureStr, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * Fades the popup content in from transparent while sliding it up from one full own height
     * below its place to its resting position, both over 300 ms.
     */
    private void showAnimation(View view) {
        // false lets each child animation keep its own interpolator instead of sharing one.
        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        set.addAnimation((animation));
        Animation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnim.setDuration(300);
        set.addAnimation(translateAnim);
        view.startAnimation(set);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the camera permission asked for in showBottomPhtot; once granted, the
        // capture starts right away with the same output file as the direct path.
        if (requestCode == 1
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
            startActivityForResult(intent, 2);
        } else if (requestCode == REQUEST_EXTERNAL_STORAGE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // storage access granted after taking a photo: crop it now
            startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
        }
    }

    /**
     * 弹出底部拍照和相册
     */
    private void showBottomPhtot() {
        //弹出底部选取菜单
        View menuView = View.inflate(this, R.layout.select_photo, null);
        showAnimation(menuView);
        // Full-width popup whose height follows its content.
        final PopupWindow mPopWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or the back key dismiss the popup.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.update();
        //设置屏幕背景暗度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window while the menu is open; the dismiss listener restores full
        // opacity however the popup is closed.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        WindowManager manager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        Display d = manager.getDefaultDisplay();
        d.getMetrics(dm);
        int heightPixels = dm.heightPixels;
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Places the popup's top edge at the visible frame height minus FrescoUtil.dip2px(this,
        // 160), counted from the top of the window.
        mPopWindow.showAtLocation(menuView, Gravity.NO_GRAVITY, 0, frame.height() - FrescoUtil.dip2px(this, 160));
        menuView.findViewById(R.id.select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        menuView.findViewById(R.id.select_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery pick limited to images; the chosen URI comes back under request code 1
                // and goes straight to cropping.
                final Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                mPopWindow.dismiss();
            }
        });
        menuView.findViewById(R.id.select_item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before any permission dialog so the dim is cleared first.
                mPopWindow.dismiss();
                int permission = ActivityCompat.checkSelfPermission(Seting_XJ.this,
                        Manifest.permission.CAMERA);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // When the system says a rationale should be shown, a confirm dialog asks
                    // first and only its positive button requests the permission; cancel does
                    // nothing.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Seting_XJ.this,
                            Manifest.permission.CAMERA)) {
                        new AlertDialog.Builder(Seting_XJ.this).setTitle("是否获得相机权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Seting_XJ.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        1);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                    } else {
                        ActivityCompat.requestPermissions(Seting_XJ.this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
                    }
                } else {
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to mTempPhotoPath, so the result intent is
                    // not read for the image.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
                    startActivityForResult(intent, 2);
                }
            }
        });
    }

    /**
     * Removes the camera photo once cropping has finished or failed; after a gallery pick the file
     * may not exist, which the exists check skips.
     */
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * Deletes the temporary photo first, then hands the crop output to the listener with a bitmap
     * loaded from it.
     */
    private void handleCropResult(@NonNull Intent result) {
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri && null != mOnPictureSelectedListener) {
            Bitmap bitmap = null;
            // A load failure is only logged, and the listener then receives a null bitmap.
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOnPictureSelectedListener.onPictureSelected(resultUri, bitmap);
        } else {
            Toast.makeText(Seting_XJ.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the crop library's error message when one is present, otherwise a generic crop failure
     * toast.
     */
    private void handleCropError(@NonNull Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("SetingXJ", "handleCropError: ", cropError);
            Toast.makeText(Seting_XJ.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(Seting_XJ.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the views from the shared profile on every result, including returns from the
        // binding screen.
        this.upDateView();
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The gallery URI is cropped directly without a storage permission check.
                    startCropActivity(data.getData());
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Without read permission the storage permissions are requested, and cropping
                    // continues in onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
                    if (ContextCompat.checkSelfPermission(Seting_XJ.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(Seting_XJ.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Log.d("yx", "get permission");
                            ActivityCompat.requestPermissions(Seting_XJ.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                        }
                        Log.d("yx", "get permission2");
                        ActivityCompat.requestPermissions(Seting_XJ.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    } else {
                        startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                    }
                }
                break;
            case 69: // crop finished
                // Successful crop output is handed to handleCropResult.
                if (resultCode == RESULT_OK) {
                    handleCropResult(data);
                }
                break;
            case 96: // crop failed
                // handleCropError is called only when this result code also arrives with
                // RESULT_OK.
                if (resultCode == RESULT_OK) {
                    handleCropError(data);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces any earlier listener; only one receiver of crop results is kept.
     */
    public void setOnPictureSelectedListener(OnPictureSelectedListener listener) {
        this.mOnPictureSelectedListener = listener;
    }

    /**
     * Crops the given image to a 1:1 ratio, limited to at most 512 by 512 pixels, writes it to
     * mDestinationUri and shows the crop screen in Crop_XJ; its result returns through
     * onActivityResult.
     */
    public void startCropActivity(@NonNull Uri uri) {
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withTargetActivity(Crop_XJ.class)
                .start(this);
    }
}
