/*
 * Two-page guide shown after a robot connects, leading on to CleanActivity. A shared preference
 * flag, firstread, decides whether the skip button appears. On the first visit skip is hidden, so
 * the user must reach the second page and press go, which clears the flag; on later visits skip
 * jumps straight to CleanActivity. Leaving backward, by the back button or the system back key,
 * stops the shared BLE session taken from WinApplication.
 */
package com.lanlelix.windroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.lanlelix.windroid.adapter.ReadyoptionAdapter;
import com.lanlelix.windroid.model.WinApplication;
import com.lanlelix.windroid.protocal.RobotBleSession;
import com.lanlelix.windroid.tool.MyOnTouchListener;
import com.lanlelix.windroid.view.Ovobutton;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ReadyOptionActivity extends AppCompatActivity{

    private CirclePageIndicator mIndicator;
    private ViewPager vpager;
    private ArrayList<View> aList;
    private ReadyoptionAdapter mAdapter;
    private RobotBleSession bleSession;
    private boolean firstRead = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_readyoption);
        Typeface typefaceSemiBold = Typeface.createFromAsset(getAssets(), "fonts/exo2semibold.ttf");
        SharedPreferences settings = getSharedPreferences("windroid", MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as a first read until saveDidReadThePage
        // stores false.
        firstRead = settings.getBoolean("firstread",true);
        bleSession = WinApplication.getInstance().getCurLiveBleSession();
        // 初始化底部导航点
        vpager = findViewById(R.id.viewpage);
        // 将view添加到数组中
        aList = new ArrayList<View>();
        // Builds exactly two pages; getGuidePage returns null for any other index.
        for (int i = 0; i < 2; i++) {
            aList.add(getGuidePage(i));
        }
        // 加载适配器
        mAdapter = new ReadyoptionAdapter(aList);
        vpager.setAdapter(mAdapter);
        vpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIndicator = findViewById(R.id.indicator);
        mIndicator.setViewPager(vpager);
        // With snap on, the indicator moves only when a page settles, not during the drag; marking
        // page 0 as selected highlights the first dot at start.
        mIndicator.setSnap(true);
        mIndicator.onPageSelected(0);
        // 返回按钮
        ImageButton backBtn = findViewById(R.id.returnBtn);
        backBtn.setOnTouchListener(new MyOnTouchListener());
        backBtn.setOnClickListener(new View.OnClickListener() {// 注册监听

            @Override
            public void onClick(View arg0) {
                bleSession.stopSession();
                finish();
            }
        });
        // 点击跳过
        Button skipBtn = findViewById(R.id.skipbtn);

        skipBtn.setTypeface(typefaceSemiBold);
        // On a first read, skip stays hidden. Otherwise it opens CleanActivity and finishes this
        // screen, the same exit as the go button.
        if(firstRead){
            skipBtn.setVisibility(View.INVISIBLE);
        }else{
            skipBtn.setOnTouchListener(new MyOnTouchListener());
            skipBtn.setOnClickListener(new View.OnClickListener() {// 注册监听
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(ReadyOptionActivity.this,CleanActivity.class);
                    startActivity(intent);
                    ReadyOptionActivity.this.finish();
                }
            });
        }
    }
    private void saveDidReadThePage(){
        SharedPreferences settings = getSharedPreferences("windroid", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("firstread", false);
        // commit writes synchronously, so the flag is stored before CleanActivity starts.
        editor.commit();
    }
    @Override public void onBackPressed() {
        super.onBackPressed();
        // Ends the session after the default back handling has finished this activity.
        bleSession.stopSession();
    }
    // 获取引导页面
    private View getGuidePage(int i) {
        View retView = null;
        switch (i) {
            case 0:
                retView = View.inflate(this, R.layout.charge_item, null);
                break;
            case 1:
                retView = View.inflate(this, R.layout.lock_item, null);
                Ovobutton goButton = retView.findViewById(R.id.btn_go);
                goButton.setOnClickListener(new View.OnClickListener() {// 注册监听

                    @Override
                    public void onClick(View arg0) {
                        // The flag is written only on the first read; later visits already have it
                        // cleared.
                        if( firstRead){
                            saveDidReadThePage();
                        }
                        Intent intent = new Intent(ReadyOptionActivity.this,CleanActivity.class);
                        startActivity(intent);
                        ReadyOptionActivity.this.finish();
                    }
                });

                break;
        }
        return retView;
    }
}
