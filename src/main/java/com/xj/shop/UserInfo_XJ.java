/*
 * Shows and edits the signed-in user's profile: phone, avatar, nickname, username and gender.
 * onCreate leaves at once when no one is logged in. Otherwise it fetches the profile with the
 * stored token, puts it in Application_XJ.USERINFO and fills the rows through upDateView. Row taps
 * open Nick_XJ or Binding_XJ for a result, or a bottom popup for gender or photo, and a gender
 * choice is sent straight to UserRequest.upDateUserInfo. Photos come from the gallery (request 1)
 * or the camera (request 2, saved at mTempPhotoPath), go through UCrop into mDestinationUri, and
 * are then handed to the listener registered in initView, which uploads them.
 */
package com.xj.shop;

import android.Manifest;
import android.app.Activity;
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

/**
 * The activity is its own click listener for the back button and all five profile rows, and
 * onClick routes each tap by view id.
 */
public class UserInfo_XJ extends Activity implements View.OnClickListener {
    /**
     * Row containers whose taps start the edit screens or popups in onClick.
     */
    private LinearLayout ll_nick, ll_sex, ll_phone, ll_img, ll_name;
    /**
     * Overlay shown while a network request runs, toggled only through showLoadingToast and
     * hideLoadingToast.
     */
    private LinearLayout load_view;
    private TextView tv_nick, tv_sex, tv_title, tv_phone,tv_name;
    /**
     * Its visibility also records whether a phone is bound: upDateView hides it when a mobile
     * number exists, and onClick ignores taps on the phone row while it is GONE.
     */
    private ImageView img_arrow_phone;
    private SimpleDraweeView user_photo;
    protected ImmersionBar mImmersionBar;
    /**
     * Fixed crop output file in the app cache directory, so each crop overwrites the previous one.
     */
    private Uri mDestinationUri;
    /**
     * Camera output path on external storage; cropped after capture and removed by
     * deleteTempPhotoFile once a crop result or error arrives.
     */
    private String mTempPhotoPath;
    /**
     * Requested together after a camera shot, before the saved photo may be cropped.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};//相册权限

    /**
     * Permission results and activity results arrive through different callbacks, so sharing the
     * value 2 with the camera capture request does not mix them up.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * Gender last shown: 0 blank, 1 男, 2 女; the gender popup skips the request when the pick
     * equals this value.
     */
    private int userSex;

    /**
     * Receives every successful crop; set once in initView.
     */
    private OnPictureSelectedListener mOnPictureSelectedListener;

    /**
     * initView runs before the login check so the views exist before any callback calls upDateView
     * or hideLoadingToast.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        initView();
        // Without a login the screen closes without making any request.
        if (!Application_XJ.isLoginState()) {
            finish();
            return;
        }
        // The overlay stays until one of the two listeners hides it.
        showLoadingToast();
        UserRequest.doUserInfo(Application_XJ.USERINFO.getToken(),
                new SuccessListener() {
                    @Override
                    public void onRespone(String tipInfo, Object obj) {
                        hideLoadingToast();
                        // Only a UserInfo result replaces the shared profile; any other object
                        // leaves the screen unchanged.
                        if (obj != null && obj instanceof UserInfo) {
                            Application_XJ.USERINFO = (UserInfo) obj;
                            Application_XJ.setLoginState(true);
                            upDateView();
                        }
                    }
                }, new FailuredListener() {
                    @Override
                    public void onRespone(String msg, int errCode) {
                        hideLoadingToast();
                        // On error code 82 the login state is cleared and Login_XJ opened; the
                        // toast with msg is shown for this and every other failure.
                        if (errCode == 82) {
                            Application_XJ.setLoginState(false);
                            Intent intent = new Intent(UserInfo_XJ.this, Login_XJ.class);
                            startActivity(intent);
                            finish();
                        }
                        Toast.makeText(UserInfo_XJ.this, msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar created in initView.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Binds views and listeners, fixes the crop and camera paths and registers the avatar upload
     * listener; no network call happens here.
     */
    private void initView() {
        mImmersionBar = ImmersionBar.with(this);
        // Status bar icons and text are drawn dark to suit a light title bar.
        mImmersionBar.statusBarDarkFont(true).init();

        userSex = 0;
        load_view = (LinearLayout) findViewById(R.id.seting_load);
        tv_title = (TextView) findViewById(R.id.tv_top_txtTitle);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_name = (TextView) findViewById(R.id.tv_name);
        user_photo = (SimpleDraweeView) findViewById(R.id.set_photo_iv);
        img_arrow_phone = (ImageView) findViewById(R.id.img_arrow_phone);
        tv_title.setText("个人信息");
        findViewById(R.id.ll_top_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        ll_img = (LinearLayout) findViewById(R.id.set_photo_ll);
        ll_nick = (LinearLayout) findViewById(R.id.set_nick_ll);
        ll_sex = (LinearLayout) findViewById(R.id.set_sex_ll);
        ll_phone = (LinearLayout) findViewById(R.id.set_phone_ll);
        ll_name = (LinearLayout) findViewById(R.id.set_username_ll);

        ll_img.setOnClickListener(this);
        ll_nick.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_name.setOnClickListener(this);

        // Destination kept in the app's own cache directory, so writing it needs no storage
        // permission.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        // Built as the external storage root plus a separator plus "photo.jpeg", so camera shots
        // always land in the same file.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        // Uploads each cropped image and, on success, shows the address the server returns.
        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fileUri, Bitmap bitmap) {
                // The bitmap is null when decoding failed in handleCropResult; then nothing is
                // uploaded and no message appears.
                if (bitmap != null) {

                    //上传头像
                    showLoadingToast();
                    // Turns the file URI back into a filesystem path; Uri.decode undoes
                    // percent-encoding, so a space stored as %20 becomes a real space and File
                    // finds the file.
                    String path = Uri.decode(fileUri.getEncodedPath());
                    File file = new File(path);
                    UserRequest.upHeadIcon(Application_XJ.USERINFO.getToken(), file, new SuccessListener() {
                        @Override
                        public void onRespone(String tipInfo, Object obj) {
                            hideLoadingToast();
                            // The success object is read as the new avatar address string; an
                            // empty string leaves the current picture in place.
                            if (!obj.toString().equals("")) {
                                Application_XJ.USERINFO.setHeadImage(obj.toString());
                                Application_XJ.setLoginState(true);
                                Uri uri = Uri.parse(obj.toString());
                                FrescoUtil.setFrescoImage(user_photo, uri);
                            }
                        }
                    }, new FailuredListener() {
                        @Override
                        public void onRespone(String msg, int errCode) {
                            hideLoadingToast();
                            if (errCode == 82) {
                                Application_XJ.setLoginState(false);
                                Intent intent = new Intent(UserInfo_XJ.this, Login_XJ.class);
                                startActivity(intent);
                                finish();
                            }
                            Toast.makeText(UserInfo_XJ.this, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Refills every row from USERINFO. It runs after the profile loads, after each gender update
     * and at the start of every onActivityResult, which is how edits made in Nick_XJ or Binding_XJ
     * appear on return.
     */
    public void upDateView() {
        // A missing profile becomes an empty UserInfo so the getters below have an object to read.
        if (Application_XJ.USERINFO == null) {
            Application_XJ.USERINFO = new UserInfo();
        }
        // A non-empty number is shown and the arrow hidden, which also disables taps on the row; a
        // null or empty number shows the prompt to bind instead.
        if (Application_XJ.USERINFO.getMobile() != null && !Application_XJ.USERINFO.getMobile().equals("")) {
            tv_phone.setText("" + Application_XJ.USERINFO.getMobile());
            img_arrow_phone.setVisibility(View.GONE);
        } else {
            tv_phone.setText("点击绑定");
            img_arrow_phone.setVisibility(View.VISIBLE);
        }

        // With no avatar address the previously shown image stays.
        if (Application_XJ.USERINFO.getHeadImage() != null) {
            Uri uri = Uri.parse(Application_XJ.USERINFO.getHeadImage());
            FrescoUtil.setFrescoImage(user_photo, uri);
        }
        tv_nick.setText(Application_XJ.USERINFO.getNickname());
        tv_name.setText(Application_XJ.USERINFO.getUsername());

        // Gender values other than 0, 1 and 2 leave the gender text as it was.
        userSex = Application_XJ.USERINFO.getGender();
        if (userSex == 1) {
            tv_sex.setText("男");
        }
        if (userSex == 2) {
            tv_sex.setText("女");
        }
        if (userSex == 0) {
            tv_sex.setText("");
        }

    }

    /**
     * Closes the keyboard first so it does not sit over the overlay.
     */
    public void showLoadingToast() {
        closeKeyboard();
        load_view.setVisibility(View.VISIBLE);
    }

    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

    //关闭输入框
    private void closeKeyboard() {
        // peekDecorView returns null before the window's decor exists; then there is no window
        // token and the keyboard step is skipped.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes the screen and also hides any open keyboard.
            case R.id.ll_top_back:
                finish();
                closeKeyboard();
                break;
            case R.id.set_nick_ll:
                Intent intent = new Intent(this, Nick_XJ.class);
                intent.putExtra("editType", "nick");
                intent.putExtra("userValue", Application_XJ.USERINFO.getNickname());
                // Nickname edit, username edit and phone binding all use request 1001, which
                // onActivityResult handles only through the upDateView call at its start.
                startActivityForResult(intent, 1001);
                break;
            //绑定手机
            case R.id.set_phone_ll:
                // A phone is already bound (arrow hidden), so the tap does nothing.
                if (img_arrow_phone.getVisibility() == View.GONE) {
                    return;
                }
                Intent intentPhone = new Intent(this, Binding_XJ.class);
                intentPhone.putExtra("functionName", "bd");
                startActivityForResult(intentPhone, 1001);
                break;
            case R.id.set_photo_ll:
                showBottomPhtot();
                break;
            case R.id.set_sex_ll:
                showBottomSex();
                break;
            //用户名
            case R.id.set_username_ll:
                Intent intentUserName = new Intent(this, Nick_XJ.class);
                intentUserName.putExtra("editType", "name");
                intentUserName.putExtra("userValue", Application_XJ.USERINFO.getUsername());
                startActivityForResult(intentUserName, 1001);
                break;
        }
    }

    /**
     * Fades from transparent to opaque while sliding up from one own height below to its place,
     * both over 300 ms; AnimationSet(false) lets each child keep its own interpolator.
     */
    private void showAnimation(View view) {
        AnimationSet set = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        view.startAnimation(set);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request 1 is the camera permission; a grant starts the same capture as the popup's
            // camera item, and a denial does nothing.
            case 1:
                // grantResults is empty when the request was interrupted, so that case counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intentPhone = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的储存路径。
                    intentPhone.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(mTempPhotoPath)));
                    // The photo comes back through onActivityResult as request 2.
                    startActivityForResult(intentPhone, 2);
                }
                return;
            // Request code 2 is the storage permission asked after a capture; a grant crops the
            // photo already saved.
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                }
                return;
        }
    }

    //弹出照片选择界面
    private void showBottomPhtot() {
        View contentView = View.inflate(this, R.layout.select_photo, null);
        showAnimation(contentView);
        //创建PopupWindow对象，指定宽度和高度
        final PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background is set together with setOutsideTouchable so a touch
        // outside the popup can dismiss it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置可以触摸弹出框以外的区域
        mPopWindow.setOutsideTouchable(true);
        //设置可以获取焦点
        mPopWindow.setFocusable(true);
        //更新popupwindow的状态
        mPopWindow.update();


        // Dims the activity to 0.7 while the popup is open; the dismiss listener restores 1, so
        // every way of closing it (cancel, either item, an outside touch) brings the screen back.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//关闭事件
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        WindowManager windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        // The visible display frame is the part of the window not covered by system bars; its
        // height places the popup.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        //设置弹窗在界面中显示的位置
        mPopWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, rect.height() - FrescoUtil.dip2px(this, 160));
        contentView.findViewById(R.id.select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.select_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery pick; the chosen image's URI comes back as request 1 and is cropped
                // directly.
                Intent intentPhone = new Intent(Intent.ACTION_PICK, null);
                intentPhone.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentPhone, 1);
                mPopWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.select_item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                // Without camera permission, both the rationale dialog's confirm button and the
                // direct request ask with code 1, so the grant continues in
                // onRequestPermissionsResult; the dialog's cancel button does nothing.
                if (ActivityCompat.checkSelfPermission(UserInfo_XJ.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(UserInfo_XJ.this, Manifest.permission.CAMERA)) {
                        //这里以弹框的提示用户开户权限
                        new AlertDialog.Builder(UserInfo_XJ.this).setTitle("是否获得相机权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //申请相机权限
                                ActivityCompat.requestPermissions(UserInfo_XJ.this, new String[]{Manifest.permission.CAMERA}, 1);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                    } else {
                        //申请相机权限
                        ActivityCompat.requestPermissions(UserInfo_XJ.this, new String[]{Manifest.permission.CAMERA}, 1);
                    }
                } else {
                    // Permission already held: capture straight into mTempPhotoPath.
                    Intent intentPhone = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的储存路径。
                    intentPhone.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(mTempPhotoPath)));
                    startActivityForResult(intentPhone, 2);
                }
            }
        });
    }

    //弹出性别选择界面
    private void showBottomSex() {
        View contentView = View.inflate(this, R.layout.select_sex, null);
        showAnimation(contentView);
        final PopupWindow mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.update();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {// 关闭事件
                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        WindowManager windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        mPopWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0,
                rect.height() - FrescoUtil.dip2px(this, 160));
        contentView.findViewById(R.id.select_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopWindow.dismiss();
                    }
                });
        contentView.findViewById(R.id.select_item1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopWindow.dismiss();
                        // Picking the gender already shown only closes the popup.
                        if (userSex == 1) {
                            return;
                        }
                        showLoadingToast();
                        // Sends the token and id with blank username and nickname; the success
                        // handler copies back only non-empty names, so locally only the gender
                        // changes.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setToken(Application_XJ.USERINFO.getToken());
                        userInfo.setUserbaseId(Application_XJ.USERINFO.getUserbaseId());
                        userInfo.setUsername("");
                        userInfo.setNickname("");
                        userInfo.setGender(1);

                        UserRequest.upDateUserInfo(userInfo, new SuccessListener() {
                            @Override
                            public void onRespone(String tipInfo, Object obj) {
                                hideLoadingToast();
                                // obj is cast to Integer, and 0 means the update was applied; any
                                // other value leaves USERINFO as is, and upDateView redraws the
                                // rows either way.
                                if (((Integer) obj).intValue() == 0) {
                                    if (!userInfo.getUsername().toString().equals("")) {
                                        Application_XJ.USERINFO.setUsername(userInfo.getUsername());
                                    }
                                    if (!userInfo.getNickname().toString().equals("")) {
                                        Application_XJ.USERINFO.setNickname(userInfo.getNickname());
                                    }
                                    // The gender here is always 1, so this check always passes.
                                    if (userInfo.getGender() != -1) {
                                        Application_XJ.USERINFO.setGender(userInfo.getGender());
                                    }
                                }
                                upDateView();
                            }
                        }, new FailuredListener() {
                            @Override
                            public void onRespone(String msg, int errCode) {
                                hideLoadingToast();
                                if (errCode == 82) {
                                    Application_XJ.setLoginState(false);
                                    Intent intent = new Intent(UserInfo_XJ.this, Login_XJ.class);
                                    startActivity(intent);
                                    finish();
                                }
                                Toast.makeText(UserInfo_XJ.this, msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                });

        // Same flow as the item above, for gender 2.
        contentView.findViewById(R.id.select_item2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopWindow.dismiss();
                        // Picking the gender already shown only closes the popup.
                        if (userSex == 2) {
                            return;
                        }
                        showLoadingToast();
                        // As with item 1, blank names keep the local username and nickname
                        // unchanged.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setToken(Application_XJ.USERINFO.getToken());
                        userInfo.setUserbaseId(Application_XJ.USERINFO.getUserbaseId());
                        userInfo.setUsername("");
                        userInfo.setNickname("");
                        userInfo.setGender(2);

                        UserRequest.upDateUserInfo(userInfo, new SuccessListener() {
                            @Override
                            public void onRespone(String tipInfo, Object obj) {
                                hideLoadingToast();
                                // A value of 0 applies the new gender locally; anything else keeps
                                // the old one.
                                if (((Integer) obj).intValue() == 0) {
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
                                upDateView();
                            }
                        }, new FailuredListener() {
                            @Override
                            public void onRespone(String msg, int errCode) {
                                hideLoadingToast();
                                if (errCode == 82) {
                                    Application_XJ.setLoginState(false);
                                    Intent intent = new Intent(UserInfo_XJ.this, Login_XJ.class);
                                    startActivity(intent);
                                    finish();
                                }
                                Toast.makeText(UserInfo_XJ.this, msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                });

    }

    /**
     * Removes the camera file only when it exists as a regular file; called after both crop
     * results and crop errors.
     */
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * Deletes the camera file first, since the crop output lives in mDestinationUri. The cropped
     * image is then decoded; a decode failure prints the stack trace and passes a null bitmap on,
     * which the listener ignores. With no output URI or no listener, only a toast is shown.
     */
    private void handleCropResult(Intent result) {
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri && null != mOnPictureSelectedListener) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOnPictureSelectedListener.onPictureSelected(resultUri, bitmap);
        } else {
            Toast.makeText(UserInfo_XJ.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the crop library's error message when one exists, otherwise a generic message; the
     * camera file is removed in both cases.
     */
    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("SetingXJ", "handleCropError: ", cropError);
            Toast.makeText(UserInfo_XJ.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(UserInfo_XJ.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every returning request, cancelled ones included, refreshes the rows first; this is the only
     * handling that request 1001 gets.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        upDateView();
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Gallery results are cropped at once, with no storage permission prompt.
                    startCropActivity(data.getData());
                }
                break;
            case 2:
                // After a camera shot the crop starts here only if READ_EXTERNAL_STORAGE is
                // already held; otherwise the storage permission is requested with
                // REQUEST_EXTERNAL_STORAGE.
                if (resultCode == Activity.RESULT_OK) {
                    int permission = ContextCompat.checkSelfPermission(UserInfo_XJ.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(UserInfo_XJ.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Log.d("yx", "get permission");
                            ActivityCompat.requestPermissions(UserInfo_XJ.this,
                                    PERMISSIONS_STORAGE,
                                    REQUEST_EXTERNAL_STORAGE);
                        }
                        Log.d("yx", "get permission2");
                        ActivityCompat.requestPermissions(UserInfo_XJ.this,
                                PERMISSIONS_STORAGE,
                                REQUEST_EXTERNAL_STORAGE);
                    }

                    Log.d("yx", "wait for PERMISSION_GRANTED");
                    // Without READ_EXTERNAL_STORAGE the crop waits for onRequestPermissionsResult
                    // with request code 2 instead of blocking the main thread.
                    if (ContextCompat.checkSelfPermission(UserInfo_XJ.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        Log.d("yx", "wait for PERMISSION_GRANTED finish");
                        // 启动裁剪
                        startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                    }
                }
                break;
            // 裁剪完成
            case 69:
                // Crop finished: decode and upload through handleCropResult.
                if (resultCode == Activity.RESULT_OK) {
                    handleCropResult(data);
                }
                break;
            // 裁剪出错
            case 96:
                // Crop error branch, routed to handleCropError.
                if (resultCode == Activity.RESULT_OK) {
                    handleCropError(data);
                }
                break;
            default:

                break;
        }
        // The superclass is called last, after this screen's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces any earlier listener; only one receiver is kept.
     */
    public void setOnPictureSelectedListener(OnPictureSelectedListener listener) {
        this.mOnPictureSelectedListener = listener;
    }

    /**
     * Receives the crop output URI and its decoded bitmap, which may be null.
     */
    public interface OnPictureSelectedListener {
        void onPictureSelected(Uri fileUri, Bitmap bitmap);
    }

    /**
     * Opens Crop_XJ to crop the image to a 1:1 square of at most 512 by 512 pixels, written to
     * mDestinationUri; the result comes back through onActivityResult.
     */
    public void startCropActivity(Uri uri) {
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withTargetActivity(Crop_XJ.class)
                .start(this);
    }

}
