/*
 * Pager for reviewing photos already picked elsewhere. It receives their paths in an Intent extra,
 * lets the user page through them and toggle each one in or out of the selection, and returns the
 * edited list. showSelectList is a fixed copy that backs the pager, while selectList is the live
 * selection that the right button edits. Back and send both finish with the list under the same
 * extra key and differ only in result code.
 */
package me.crosswall.photo.pick;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.jalbevex.sime.util.StatusBarUtil;

public class CheckPhotoActivity extends AppCompatActivity implements View.OnClickListener{
    private List<String> selectList;
    private CheckPhotoAdapter adapter;
    private ImageView ivLeft;
    private ImageView ivSendPhoto;
    private ImageView ivRight;
    private TextView tvTitle;
    private TextView tvPagerNum;
    private  ViewPager viewPager;
    /**
     * Result code for leaving through the back button; send uses RESULT_SENDCODE, so the caller
     * tells the two exits apart by code alone.
     */
    public static int RESULT_CHECKCODE = 1234;
    public static int RESULT_SENDCODE = 1235;

    /**
     * True when the current page's photo is not in selectList, so the next right-button tap adds
     * it; false means the tap removes it.
     */
    private boolean isCheck=false;//点击右上角按钮发时使用

    /**
     * Pages come from this copy, so unchecking a photo keeps its page in place and lets it be
     * checked again.
     */
    private List<String>  showSelectList = new ArrayList<>();//内部展示用 方便操作影响到别的Activity

    /**
     * Holds the path of the photo last toggled with the right button.
     */
    private String path;

    private void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                tvPagerNum.setText((viewPager.getCurrentItem()+1)+"/"+showSelectList.size());
                // The icon ends up checked only if this path appears in selectList: each
                // non-matching entry sets unchecked until a match breaks out. With an empty
                // selectList the loop never runs, and the icon and isCheck keep their previous
                // state.
                String sPath = showSelectList.get(viewPager.getCurrentItem());//判断当前选中图片有无在选择列表里面
                for (int i = 0;i <selectList.size();i++){
                    if (sPath.equals(selectList.get(i))){
                        ivRight.setImageResource(R.mipmap.right_check_photo);
                        isCheck =false;
                        break;
                    }
                   else {
                        ivRight.setImageResource(R.mipmap.right_check_no);
                        isCheck =true;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Once a touch starts, the parent is asked not to intercept, so it cannot take over the
        // swipe; returning false still lets the ViewPager handle the event.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
       int id = v.getId();
       if (id == R.id.iv_title_left) {
               Intent intent=new Intent();
               intent.putStringArrayListExtra("extra_string_array_list", (ArrayList<String>) selectList);
               setResult(RESULT_CHECKCODE,intent);
               finish();
       } else if (id == R.id.iv_title_right) {
               // Here the photo is currently out of the selection, so this tap adds it back; the
               // else branch removes it.
               if (isCheck){
                   path=showSelectList.get(viewPager.getCurrentItem());
                   if (!TextUtils.isEmpty(path)){
                       // The photo shown on the current page is added back.
                       selectList.add(path);
                   }
                   ivRight.setImageResource(R.mipmap.right_check_photo);
                   isCheck =false;

               } else {
                   path=showSelectList.get(viewPager.getCurrentItem());
                   selectList.remove(path);
                   ivRight.setImageResource(R.mipmap.right_check_no);
                   isCheck =true;
               }
               tvTitle.setText("以选择"+selectList.size()+"张照片");
       } else if (id == R.id.iv_send_photo) {
               //发送
               Intent intent2=new Intent();
               intent2.putStringArrayListExtra("extra_string_array_list", (ArrayList<String>) selectList);
               setResult(RESULT_SENDCODE,intent2);
               finish();
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_photo);
        viewPager = findViewById(R.id.viewPager);
        ivLeft = findViewById(R.id.iv_title_left);
        tvTitle = findViewById(R.id.tv_title_left);
        ivRight = findViewById(R.id.iv_title_right);
        ivSendPhoto = findViewById(R.id.iv_send_photo);
        // The caller must supply this extra, because it is read without a null check just below.
        selectList=getIntent().getStringArrayListExtra("extra_string_array_list");//获取当前界面已经选择的图片
        ivLeft.setOnClickListener(this);
        ivSendPhoto.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        // Copied element by element so that later edits to selectList do not add or remove pager
        // pages.
        for (int i = 0;i<selectList.size();i++){
            showSelectList.add(selectList.get(i));
        }
        tvTitle.setText("以选择"+showSelectList.size()+"张照片");
        adapter = new CheckPhotoAdapter(this);
        adapter.setSelectList(showSelectList);
        viewPager.setAdapter(adapter);
        ivRight.setImageResource(R.mipmap.right_check_photo);
        tvPagerNum = findViewById(R.id.tv_pager_num);
        tvPagerNum.setText(viewPager.getCurrentItem()+1+"/"+selectList.size());
        setStautusBar();
        setListener();
    }


    /**
     * On API 23 and above, sets a white bar with the light-status-bar flag for dark icons and lays
     * the content out behind the bar; below that, it makes a different colour call. The helper and
     * vendor-specific dark-icon calls after the branch run on every version.
     */
    protected void setStautusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, 0xFFFFFFFF, 0);
            //设置状态栏字体的颜色
            //状态栏透明且黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            StatusBarUtil.setColor(this, 0x00000000, 100);
        }
        StatusBarUtil.applyStatusBarMode(this, StatusBarUtil.applyLightStatusBar(this));
        StatusBarUtil.setMiuiDarkIcon(getWindow(), true);
        StatusBarUtil.setMeizuDarkIcon(getWindow(), true);

    }
}
