/*
 * Gives screens a shared frame: a header bar with a title, text buttons and image buttons above a
 * container that receives each subclass's layout. onCreate installs the frame and binds the
 * header. Each setContentView overload then puts the subclass view into the container and runs
 * init, which builds a new progress dialog and calls initVariables, initViews, loadData and
 * loadData1 in that order. The activity is passed to the application object's addActivity when
 * created and to removeActivity when destroyed.
 */
package com.synerel.housekeeper.yk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.housekeeper.yk.widgets.dialog.NoButtonDialog;

public class BaseActivity extends FragmentActivity  implements View.OnClickListener{
    public static final String TAG = "BaseActivity";
    public MyApplication app;
    /**
     * Kept from onCreate so that init can pass it to initViews, which runs later from
     * setContentView.
     */
    private Bundle savedInstanceState;
    protected RelativeLayout ll_head;
    protected LinearLayout ll_title_left;
    protected Button head_btn_left;
    protected ImageButton head_image_btn_left;
    protected TextView head_textview_title;
    protected Button head_btn_right;
    protected ImageButton head_image_btn_right;
    /**
     * Created in init, so it is null until a setContentView overload has run; each such call
     * replaces it.
     */
    private NoButtonDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app=MyApplication.getInstance();
        app.addActivity(this);
        // Calls the superclass directly because this class's own setContentView overloads put
        // views into the container, which does not exist yet.
        super.setContentView(R.layout.activity_base);
        this.savedInstanceState = savedInstanceState;
        // Must run before any subclass calls setContentView, because those overloads need
        // mContentContainer; subclasses therefore call super.onCreate first.
        initRootView();
    }
    private ViewGroup mContentContainer;//帧布局
    private void initRootView() {
        mContentContainer = findViewById(R.id.frame_container);
        head_textview_title=findViewById(R.id.head_textview_title);
        head_btn_right=findViewById(R.id.head_btn_right);
        // Header buttons report to onClick, which is empty here and is overridden by subclasses.
        head_btn_right.setOnClickListener(this);
        head_btn_left=findViewById(R.id.head_btn_left);
        head_btn_left.setOnClickListener(this);
        head_image_btn_left=findViewById(R.id.head_image_btn_left);
        head_image_btn_left.setOnClickListener(this);
        head_image_btn_right=findViewById(R.id.head_image_btn_right);
        head_image_btn_right.setOnClickListener(this);
        ll_title_left=findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Set right after finish so the closing uses this animation pair instead of the
                // default one.
                BaseActivity.this.overridePendingTransition(
                        R.anim.left_to_right_activity, R.anim.right_to_right_activity);
            }
        });
        ll_head=findViewById(R.id.ll_head);
    }

    /**
     * The dialog exists before any hook runs, and initViews binds the views before loadData and
     * loadData1 can fill them.
     */
    private void init() {
        myDialog =new NoButtonDialog(this,R.style.MyDialog);
        initVariables();
        initViews(savedInstanceState);
        loadData();
        loadData1();
    }
    public void showProgressDialog(){
        // Skips the show when the dialog is not built yet or is already visible, so repeated calls
        // do nothing extra.
        if (myDialog != null && !myDialog.isShowing()) {
            myDialog.show();
        }
    }
    /**
     * Needs myDialog from init, so it is only called after a setContentView overload.
     */
    public void dissmissProgressDialog(){
        if(myDialog.isShowing()){
            myDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClick(View v) {}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }
    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout's own root parameters are dropped and replaced
        // by the full-size parameters below.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Clearing first makes a second call replace the content instead of stacking views, and
        // init runs again for it.
        mContentContainer.removeAllViews();
        mContentContainer.addView(view,params);
        init();
    }
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentContainer.removeAllViews();
        mContentContainer.addView(view,params);
        init();
    }
    public void setContentView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        mContentContainer.removeAllViews();
        mContentContainer.addView(view,params);
        init();
    }
    /**
     * Returns the object only when it is a String; null and any other type, for example an Integer
     * 5, give an empty string.
     */
    public static String objectToString(Object obj){
        if(obj==null){
            return "";
        }else if(obj instanceof String){
            return (String)obj;
        }else{
            return "";
        }
    }
    protected void initVariables() {
    }
    protected void initViews(Bundle savedInstanceState) {
    }
    protected void loadData() {
    }
    protected void loadData1() {
    }

    //===========================Head adapter==============================================
    protected void setTitleShow(String title) {
        head_textview_title.setVisibility(View.VISIBLE);
        head_textview_title.setText(title);
    }
    protected void setLeftBtnShow(String str) {
        head_btn_left.setVisibility(View.VISIBLE);
        head_btn_left.setText(str);
    }
    protected void setRightBtnShow(String str) {
        head_btn_right.setVisibility(View.VISIBLE);
        head_btn_right.setText(str);
    }
    /**
     * An exception while showing the image is printed and not rethrown.
     */
    protected void setRightImgViewShow(int source) {
        try{
            head_image_btn_right.setVisibility(View.VISIBLE);
            head_image_btn_right.setImageResource(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setHeadLayoutVisable(int visibility) {
        ll_head.setVisibility(visibility);
    }
}
