/*
 * Gives the app's screens, which extend this activity, a set of shared helpers: screen size read
 * at creation, one reusable progress dialog, night-mode visibility and background switching driven
 * by the IS_NIGHT preference, network and storage checks, and navigation helpers. The navigation
 * methods play the push_left animations when opening a screen. The overridden finish plays the
 * push_right animations unless gotoActivityNoAnim has just set a flag. The progress dialog is
 * built lazily on first show, reused by later calls, and torn down by stopProgressDialog or
 * onDestroy.
 */
package com.privetia.englishprimary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.CustomProgressDialog;
import com.privetia.englishprimary.common.PrefUtil;

public class BaseActivity extends Activity{
    /**
     * Set to this in onCreate, so it is null before then; showToast, gotoActivity and
     * showTipDialog all depend on it.
     */
    public Context mContext;
    /**
     * Pixel dimensions of the default display, read once in onCreate.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Shared by all four showProgressDialog overloads; null means no dialog currently exists.
     */
    private CustomProgressDialog progressDialog = null;
    private ImageView nightIv;
    /**
     * Lets the overridden finish skip its exit animation exactly once; finish clears it again.
     */
    private boolean finishNoAnim=false;
    
    @Override
    protected void onCreate(Bundle savedinstall){
        super.onCreate(savedinstall);
        mContext=this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
    }
    
    public boolean night(){
        return PrefUtil.get_IS_NIGHT(this);
    }
    public void showOrHidderNightIv(){
        // Looked up on each call, so this must run after the content view is set; layouts without
        // base_iv_night are left untouched.
        nightIv=(ImageView) findViewById(R.id.base_iv_night);
        Log.v("info",""+nightIv);
        if(nightIv!=null) {
            if(night()) {
                nightIv.setVisibility(View.VISIBLE);
            }else {
                nightIv.setVisibility(View.GONE);
            }
        }   
    }
    public int getPoints() {
        // A stored negative value is clamped to 0, so callers never see fewer than zero points.
        int points=PrefUtil.getPoints(this);
        return points<0?0:points;
    }
    public void showProgressDialog(String msg)
    {
        // The first show builds the dialog; later calls only update the message on the same
        // instance.
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }
    public void showProgressDialog(String total, boolean cancelable)
    {
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        // The cancelable setting stays on the reused dialog, so later overloads that don't set it
        // inherit whatever the last call chose.
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(total);
        progressDialog.show();
    }
    public void showProgressDialog(String msg,String progress)
    {
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.setMessage(msg,progress);
        progressDialog.show();
    }
    
    public void showProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
        progressDialog.show();
    }
    
    public void stopProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            // Nulling the field after dismissal makes the next showProgressDialog build a fresh
            // dialog.
            progressDialog = null;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving its activity.
        stopProgressDialog();
        super.onDestroy();
    }
    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, 2000).show();
    }
    public String createStringFromRes(int id){
        return mContext.getResources().getString(id);
    }
    public boolean checkSdStorge(int storge){
        StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block size times available blocks gives free bytes on external storage. The long casts
        // keep the product from overflowing int, and the two divisions by 1024 turn it into
        // megabytes. For example, 4096-byte blocks × 512000 blocks = 2,097,152,000 bytes = 2000
        // MB, so checkSdStorge(2000) returns true.
        long usableSize=((long) statfs.getBlockSize() * (long)statfs.getAvailableBlocks()/1024)/1024;
        if(usableSize>=storge){
            return true;
        }else {
            return false;
        }
    }
    public void showTipDialog(String title,String msg){
        BuilderDialog dialog=new BuilderDialog(mContext) {

            @Override
            public void positiveDo(Dialog dialog) {
                // The positive button only cancels the dialog; no other action follows the tip.
                dialog.cancel();
                
            }
        };
        dialog.showTipDialog(title, msg);
    }
    public void gotoActivity(Bundle bundle,Class clazz,boolean isFinish){
        Intent intent=new Intent();
        intent.setClass(mContext, clazz);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
        // Called straight after startActivity so the slide-in animation applies to this
        // transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        if(isFinish){
            finish();
        }
    }
    public void gotoActivityNoAnim(Bundle bundle,Class clazz,boolean isFinish){
        Intent intent=new Intent();
        intent.setClass(mContext, clazz);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
        if(isFinish){
            // Set before finish so the overridden finish skips its exit animation.
            finishNoAnim=true;
            finish();
        }
    }
    public void gotoActivityFromMain(Bundle bundle,Class clazz){
        Intent intent=new Intent();
        intent.setClass(this, clazz);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // The animation is applied through the parent activity, so this expects the screen to be
        // hosted inside one; getParent() returns null otherwise.
        this.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    
  
    
    /**
     * Returns "0" for zero, a one-decimal "GB" string from 1024³ upward, and a one-decimal "MB"
     * string (k divided by 1024²) from 1024 upward. Values from 1 to 1023, and negative values,
     * return null.
     */
    public  String formatFileSize(int k){
        if(k==0){
            return "0";
        }
        String temp=null;
        if(k>=1024*1024*1024){
            float i=k/(float)(1024*1024*1024);
            temp=String.valueOf(i);
            int p=temp.indexOf(".");
            // Appending zeros guarantees enough characters, and cutting at p+2 keeps one digit
            // after the point by truncation. For example, k=1610612736 gives 1.5, and "1.5000" is
            // cut to "1.5", giving "1.5GB".
            temp=(String.valueOf(i)+"000").substring(0, p+2);
            temp=temp+"GB";
        }else if(k>=1024){
            float i=(float)k/(1024*1024);
            // For small values the float string can carry an E exponent; BigDecimal.toPlainString
            // writes it as plain digits so the decimal-point search and cut work.
            temp=new BigDecimal(String.valueOf(i)).toPlainString();
            int p=temp.indexOf(".");
            temp=(temp+"000").substring(0, p+2);
            temp=temp+"MB";
        }
        return temp;
    }
    public void setTopbarTitle(String title){
        // Every view here is optional and is only touched when the current layout contains it.
        TextView textView=(TextView) findViewById(R.id.topbar_text);
        if(textView!=null){
            textView.setText(title);
        }
        
        ImageView backIv=(ImageView) findViewById(R.id.topbar_left_iv);
        if(backIv!=null){
            backIv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The back arrow closes the screen through the overridden finish, so it plays
                    // the slide-out animation.
                    BaseActivity.this.finish();
                }
            });
        }
        
        ImageView nightIv=(ImageView) findViewById(R.id.topbar_night_iv);
        ImageView topIv=(ImageView) findViewById(R.id.base_iv_night);
        boolean isNight=PrefUtil.get_IS_NIGHT(this);
        if(nightIv!=null){
            if(isNight){
                nightIv.setVisibility(View.VISIBLE);
            }else{
                nightIv.setVisibility(View.GONE);
            }
        }
        if(topIv!=null){
            if(isNight){
                topIv.setVisibility(View.VISIBLE);
            }else{
                topIv.setVisibility(View.GONE);
            }
        }


        // content_layout is preferred. content_layout_grey is only tried when content_layout is
        // absent, and in day mode it uses commonbg_color instead of bg_color.
        View layout=findViewById(R.id.content_layout);
        if(layout!=null){
            if(PrefUtil.get_IS_NIGHT(this)){
                layout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
            }else{
                layout.setBackgroundColor(getResources().getColor(R.color.bg_color));
            }
        }else{
            layout=findViewById(R.id.content_layout_grey);
            if(layout!=null){
                if(PrefUtil.get_IS_NIGHT(this)){
                    layout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
                }else{
                    layout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
                }
            }
        }
    }
    
    
    public boolean haveInternet() {      
        // Checks whichever network is currently active, of any type.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();      
         return (info!=null&&info.isConnected());      
    }      
    
    public boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike haveInternet, this asks for the Wi-Fi network's state directly, so it is true
        // whenever Wi-Fi is connected even if another network is the active one.
        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED)
        {
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The flag suppresses only one finish; clearing it restores the right-slide animation for
        // later calls.
        if(finishNoAnim){
            finishNoAnim=false;
            return;
        }
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
       
    }
    public String getStringFromRes(int resId) {
        return this.getResources().getString(resId);
    }
    
}
