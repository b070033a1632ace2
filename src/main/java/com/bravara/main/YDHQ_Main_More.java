/*
 * A "more" settings tab that fills its views from two SharedPreferences files and sends each tap
 * to one click handler keyed by view id. onCreateView and onResume both call loadPersonelInfo and
 * getJpushState: the first sets the avatar and the loginState field, and the second shows whether
 * push tags and alias were both stored as bound. onClick later reads loginState to choose between
 * the personal page and the login screen. Tapping the QR image first writes a bundled PNG to
 * external storage and stores its Uri in imageUri. It then opens a bottom PopupWindow whose four
 * share buttons read that Uri or the Tencent SDK instance, and a background mask view is shown
 * while the popup is open.
 */
package com.bravara.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.bravara.main.more.AboutActivity;
import com.bravara.utils.DataCleanManager;
import com.bravara.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import library.view.CircleImageView;

/**
 * Registers itself as the single click listener for every tappable view, so onClick tells the
 * sources apart by view id.
 */
public class YDHQ_Main_More extends Fragment implements View.OnClickListener{

    /**
     * A new popup is created on every showContactPop call; the share button listeners dismiss it
     * through this field.
     */
    private PopupWindow popupWindow;

    /**
     * The view_bg overlay: made visible with a fade-in when the share popup opens and hidden again
     * by the popup's dismiss listener.
     */
    View zhaozi;

    private String localVersion;
    /**
     * Holds the string read from passwordFile, or "" when the key is missing; only the exact value
     * "true" counts as logged in.
     */
    private String loginState;
    private ImageView erweima;
    private CircleImageView civ_more_tx;
    private TextView tv_more_dqbb;
    private TextView tv_more_gy;
    private TextView tv_more_qchc;
    private TextView tv_more_jmfg;
    private TextView tv_more_cjwt;
    private TextView tv_more_yjfk;
    private TextView tv_more_jpush;
    private String mid;
    private DisplayImageOptions options;
    private SharedPreferences sp;
    /**
     * Both flags are reloaded from the Jpush preferences on every getJpushState call and default
     * to false when the keys are absent.
     */
    private boolean tagIsSuccess;
    private boolean aliasIsSuccess;
    private SharedPreferences sp_jpush;

    Tencent mTencent;
    /**
     * Set in the QR branch of onClick before the popup opens; the WeChat, Moments and QQ share
     * intents attach it as EXTRA_STREAM.
     */
    Uri imageUri;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment creation; only the QZone button uses it, for shareToQQ.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());

        // The same placeholder drawable covers loading, failed loads and an empty URI, so the
        // logged-out call with "" still shows a default avatar.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.touxiang) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.touxiang) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.touxiang) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }




    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means a login or push binding finished in another activity shows up when
        // the user returns; on first display onCreateView has already run these same loaders.
        loadPersonelInfo();
        getJpushState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ydhq_more, null);
        // initView must run before the loaders and addListener, because they all write to the
        // widget fields it assigns.
        initView(v);
        loadPersonelInfo();//加载头像
        getAPPVersion();
        getJpushState();
        addListener();
        return v;
    }

    private void getJpushState() {
        sp_jpush = this.getActivity().getSharedPreferences("Jpush",Activity.MODE_PRIVATE);
        tagIsSuccess = sp_jpush.getBoolean("tagIsSuccess", false);
        aliasIsSuccess = sp_jpush.getBoolean("aliasIsSuccess", false);
        System.out.println("极光推送结果---------->>>>");
        System.out.println("tagIsSuccess==="+tagIsSuccess);
        System.out.println("aliasIsSuccess==="+aliasIsSuccess);
        // Binding counts as done only when both stored flags are true; if either is false the
        // label asks for a rebind, and its click listener is attached only in that case.
        if(tagIsSuccess == true && aliasIsSuccess == true){
            tv_more_jpush.setText("已成功绑定推送服务");
        }else {
            tv_more_jpush.setText("推送服务绑定失败，点击重新绑定");
            tv_more_jpush.setOnClickListener(this);
        }

    }


    private void loadPersonelInfo(){
        sp = this.getActivity().getSharedPreferences("passwordFile",Activity.MODE_PRIVATE);
        loginState = sp.getString("loginState","");
        // Example: with loginState "true" and MID "42", the avatar loads from the UserAvatar path
        // ending in 42_big.jpg, and disk caching keeps it for later views.
        if(loginState != null && loginState.equals("true")){
            mid = sp.getString("MID","");
            String url_head = "http://ehqpc.example/pc/UserAvatar/" + mid + "_big.jpg";
            ImageLoader.getInstance().displayImage(url_head, civ_more_tx, options);
        }else {
            // The empty URI makes ImageLoader fall back to the showImageForEmptyUri placeholder.
            ImageLoader.getInstance().displayImage("", civ_more_tx, options);
        }
    }
    /**
     * 获得当前版本信息
     *
     *
     */
    private void getAPPVersion(){
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = this.getActivity().getApplicationContext().getPackageManager();
            // getPackageName()是应用的包名，0表示不附加标志
            PackageInfo packInfo = packageManager.getPackageInfo(this.getActivity()
                    .getPackageName(),0);
            // With a versionName of 1.3 the label reads V1.3; if the lookup throws, the label
            // keeps its layout text and localVersion stays null.
            localVersion = packInfo.versionName;
            tv_more_dqbb.setText("V"+localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * tv_more_jpush is missing here because getJpushState registers it only when binding has
     * failed.
     */
    private void addListener() {
        civ_more_tx.setOnClickListener(this);
        erweima.setOnClickListener(this);
        tv_more_gy.setOnClickListener(this);
        tv_more_dqbb.setOnClickListener(this);
        tv_more_qchc.setOnClickListener(this);
        tv_more_jmfg.setOnClickListener(this);
        tv_more_cjwt.setOnClickListener(this);
        tv_more_yjfk.setOnClickListener(this);
    }


    private void initView(View v) {
        zhaozi = v.findViewById(R.id.view_bg);
        erweima = (ImageView)v.findViewById(R.id.erweima);
        civ_more_tx = (CircleImageView)v.findViewById(R.id.civ_more_tx);
        tv_more_gy = (TextView) v.findViewById(R.id.tv_more_gy);
        tv_more_dqbb = (TextView) v.findViewById(R.id.tv_more_dqbb);
        tv_more_qchc = (TextView) v.findViewById(R.id.tv_more_qchc);
        tv_more_jmfg = (TextView) v.findViewById(R.id.tv_more_jmfg);
        tv_more_cjwt = (TextView) v.findViewById(R.id.tv_more_cjwt);
        tv_more_yjfk = (TextView) v.findViewById(R.id.tv_more_yjfk);
        tv_more_jpush = (TextView) v.findViewById(R.id.tv_more_jpush);
    }


    @Override
    public void onClick(View v) {
        // One Intent serves every branch; each branch that uses it only sets the target class
        // before starting it.
        Intent intent =new Intent();
        switch (v.getId()) {
            case R.id.tv_more_jpush:
                break;

            case R.id.erweima:
                // This order matters: the PNG is written before the Uri is built and the popup
                // opens, so the share targets see a file that already exists.
                sendImgFriend();
                String path_img = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "test.png";
                imageUri = Uri.fromFile(new File(path_img));
                showContactPop(v);
                break;

            case R.id.civ_more_tx:
                // Uses the loginState read by the most recent loadPersonelInfo call, which
                // onResume refreshes.
                if(loginState.equals("true")){
                    intent.setClass(this.getActivity(), YDHQ_Personel.class);
                    startActivity(intent);
                }else{
                    intent.setClass(this.getActivity(), YDHQ_Login.class);
                    startActivity(intent);
                }
                break;

            case R.id.tv_more_gy:
                intent.setClass(this.getActivity(), AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_more_dqbb:

                break;

            case R.id.tv_more_qchc:
                //提示用户是否删除
                new AlertDialog.Builder(this.getActivity())
                        .setMessage("确定要清除缓存记录吗？")
                        .setTitle("温馨提示")
                        .setIcon(R.drawable.ic_dialog_info)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //清除缓存
                                DataCleanManager.cleanInternalCache(getActivity());
                                // The avatar is also cleared from ImageLoader's disk and memory
                                // caches, so the next load fetches it from the network again.
                                ImageLoader.getInstance().clearDiscCache();
                                ImageLoader.getInstance().clearMemoryCache();
                            }
                        })
                        .setNegativeButton("取消",null)
                        .show();
                break;

            case R.id.tv_more_jmfg:
                ToastUtil.show(this.getActivity(), "界面风格。。。");
                break;

            case R.id.tv_more_cjwt:
                ToastUtil.show(this.getActivity(), "常见问题。。。");
                break;

            case R.id.tv_more_yjfk:
                ToastUtil.show(this.getActivity(), "意见反馈。。。");
                break;
        }
    }


    /**
     * 获取byte[]
     */
    private byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        // Reads one byte per call until read returns -1, so the whole image ends up in memory
        // before anything is written.
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    /**
     * 输出相应的图片文件
     * @param bs
     */
    public void writetoSDCard(byte[] bs) {
        FileOutputStream out;
        try {
            // Creating the stream truncates any existing file. Failures are only printed, so the
            // caller goes ahead with the share whether or not the write worked.
            out = new FileOutputStream(new File(
                    "/sdcard/test.png"));
            try {
                out.write(bs);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     *
     * 将二维码图片写入SD卡，供分享使用
     */
    public void sendImgFriend() {
        InputStream abpath = null;
        // The PNG is read as a class-path resource under /assets rather than through the
        // Activity's AssetManager.
        abpath = this.getClass().getResourceAsStream("/assets/erweima.png");
        try {
            writetoSDCard(InputStreamToByte(abpath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 分享到微信和朋友圈的PopupWindow
     */
    private void showContactPop(View v) {
        // 一个自定义的布局，作为显示的内容
        View contentView = this.getActivity().getLayoutInflater().inflate(
                R.layout.pop_second_contact, null);
        LinearLayout weixin = (LinearLayout) contentView
                .findViewById(R.id.weixin);
        LinearLayout pengyouquan = (LinearLayout) contentView
                .findViewById(R.id.pengyouquan);
        LinearLayout qq = (LinearLayout) contentView.findViewById(R.id.qq);
        LinearLayout qz = (LinearLayout) contentView.findViewById(R.id.qz);

        // 声明一个PopupWindow并实例化，并设置宽高
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow能否点击
        popupWindow.setTouchable(true);
        // The popup is built focusable (the last constructor argument), so it takes key and touch
        // focus while it is shown.
        popupWindow.setAnimationStyle(R.style.pop_anim_style);
        // 不拦截触摸事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false means the interceptor consumes nothing, so every touch reaches
                // the popup's own handling.
                return false;
            }
        });
        // A transparent background is set so taps outside the popup can dismiss it; that dismissal
        // also runs the mask-hiding listener.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this.getActivity(),
				R.color.hyaline));
        // 微信的点击事件
        weixin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent send = new Intent();
                send.setAction(Intent.ACTION_SEND);
                send.putExtra(Intent.EXTRA_STREAM, imageUri);
                send.setType("image/*");
                // Naming the component sends the image straight to WeChat's share screen; the
                // chooser wrapper still appears before it is launched.
                send.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                send = Intent.createChooser(send, "分享");
                startActivity(send);
                popupWindow.dismiss();
            }
        });
        // QQ的点击事件
        qq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent send = new Intent();
                send.setAction(Intent.ACTION_SEND);
                send.putExtra(Intent.EXTRA_STREAM, imageUri);
                send.setType("image/*");
                // Same intent as the WeChat button, but aimed at QQ's jump activity; the shared
                // content is still the local PNG at imageUri.
                send.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity" );
                send = Intent.createChooser(send, "分享");
                startActivity(send);
                popupWindow.dismiss();
            }
        });
        // 朋友圈的点击事件
        pengyouquan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent send = new Intent();
                send.setAction(Intent.ACTION_SEND);
                send.putExtra(Intent.EXTRA_STREAM, imageUri);
                send.setType("image/*");
                // Differs from the WeChat button only in the target activity, which posts to
                // Moments instead of a chat.
                send.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                send = Intent.createChooser(send, "分享");
                startActivity(send);
                popupWindow.dismiss();
            }
        });

        // QQ空间的点击事件
        qz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IUiListener myListener = new ShareListener();
                final Bundle params = new Bundle();

                // Unlike the other three buttons, this one sends a link card through the SDK
                // rather than the local file. The title, summary, target URL and remote logo are
                // fixed, and the auto-open flag makes QQ open QZone.
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, "移动后勤");
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY,  "点我下载");
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT,  QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,  "http://t.example/13513445");
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://ehqpc.example/dsh/res/logo.png");

                // The result callback goes to the ShareListener instance. The popup is dismissed
                // right after the call, without waiting for that callback.
                mTencent.shareToQQ(YDHQ_Main_More.this.getActivity(), params, myListener);

                popupWindow.dismiss();
            }
        });


        // The popup is anchored to the bottom of the window that contains v, with zero offsets,
        // and the mask fades in behind it.
        int[] location = new int[2];
        // 获取控件相对于屏幕左上角的位置--相对的是整个屏幕，而不是手机的有效区域，状态栏通知栏都可以算上。
        v.getLocationOnScreen(location);

            // 在屏幕底部显示
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            // 设置显示遮罩
            zhaozi.setVisibility(View.VISIBLE);
            // 加载一个渐变动画
            zhaozi.setAnimation(AnimationUtils.loadAnimation(this.getActivity(),
                    R.anim.show_bg));

            // 关闭popupWindow的监听器
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                // The listener is attached after showAtLocation, and it hides the mask however the
                // popup closes: a share tap or a tap outside.
                public void onDismiss() {
                    // The fade-out animation is set on the view in the same step that sets it to
                    // GONE.
                    zhaozi.setAnimation(AnimationUtils.loadAnimation(YDHQ_Main_More.this.getActivity(), R.anim.hide_bg));
                    // 取消设置显示遮罩
                    zhaozi.setVisibility(View.GONE);
                }
            });

    }
}
