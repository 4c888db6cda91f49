/*
 * Builds a main screen with a custom bottom bar of four frames plus a middle frame, backed by a
 * TabHost whose four tabs each host a separate activity. onCreate calls initView, which finds the
 * bar's views, sets the starting highlight and adds the tabs. It then calls getUserInfo and
 * attaches click listeners. Each tab listener repaints all four icons and labels so only the
 * clicked one is highlighted, then switches the TabHost by tag. The middle frame opens
 * CaptureActivity instead of switching tabs.
 */
package com.veldanix.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/*
 * 主选项卡
 */
public class MainTabActivity extends TabActivity {
    private static final String TAG = "MainTabActivity";

    ImageView imageView;
    /**
     * Assigned in initView from getTabHost(); every tab listener calls it, so it must be set
     * before any click arrives.
     */
    public TabHost tab;

    /**
     * Each tag is passed to newTabSpec in initView and to setCurrentTabByTag in a listener, so the
     * two uses must stay equal or the switch finds no tab.
     */
    public static final String A = "a";
    public static final String B = "b"; //业务管理
    public static final String C = "c"; //客户管理
    public static final String D = "d"; //更多

    /**
     * The clicked tab's icon gets its drawable ending in _n and the other three get the one ending
     * in _p.
     */
    private ImageView img_a, img_b, img_c, img_d;
    private TextView tv_a, tv_b, tv_c, tv_d;
    private FrameLayout flay_a, flay_b, flay_c, flay_d, flay_m;

    /**
     * Filled by getUserInfo from the "login" preferences; an empty string when a key is absent.
     */
    private String savedPwd;
    private String savedMobile;
    private String loginsuccessinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws
        // at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_tab);

        // Must run before the listeners below are attached, since it assigns the frames, icons,
        // labels and tab that they use.
        initView();
        getUserInfo();

        // The middle frame starts a new activity on top rather than changing the hosted tab, so
        // the bar's highlight is left as it was.
        flay_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫一扫
                Intent openCameraIntent = new Intent(MainTabActivity.this, CaptureActivity.class);
                startActivity(openCameraIntent);
            }
        });

        flay_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four icons and labels are reset on every click, so the result never depends
                // on which tab was shown before.
                img_a.setImageResource(R.drawable.tab_main_a_n);
                img_b.setImageResource(R.drawable.tab_main_b_p);
                img_c.setImageResource(R.drawable.tab_main_c_p);
                img_d.setImageResource(R.drawable.tab_main_d_p);

                // lanse marks the selected label and all_biaoti_two_color the rest; the same pair
                // is used in initView and every listener.
                tv_a.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.lanse));
                tv_b.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
                tv_c.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
                tv_d.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));

                tab.setCurrentTabByTag(A);
            }
        });

        flay_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_a.setImageResource(R.drawable.tab_main_a_p);
                img_b.setImageResource(R.drawable.tab_main_b_n);
                img_c.setImageResource(R.drawable.tab_main_c_p);
                img_d.setImageResource(R.drawable.tab_main_d_p);

                tv_a.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
                tv_b.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.lanse));
                tv_c.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
                tv_d.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));

                tab.setCurrentTabByTag(B);
            }
        });

        flay_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_a.setImageResource(R.drawable.tab_main_a_p);
                img_b.setImageResource(R.drawable.tab_main_b_p);
                img_c.setImageResource(R.drawable.tab_main_c_n);
                img_d.setImageResource(R.drawable.tab_main_d_p);

                tv_a.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
                tv_b.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
                tv_c.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.lanse));
                tv_d.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));

                tab.setCurrentTabByTag(C);
            }
        });

        flay_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_a.setImageResource(R.drawable.tab_main_a_p);
                img_b.setImageResource(R.drawable.tab_main_b_p);
                img_c.setImageResource(R.drawable.tab_main_c_p);
                img_d.setImageResource(R.drawable.tab_main_d_n);

                tv_a.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
                tv_b.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
                tv_c.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
                tv_d.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.lanse));

                tab.setCurrentTabByTag(D);
            }
        });
    }

    private void initView() {
        //底部导航选项卡
        flay_m = (FrameLayout) findViewById(R.id.tab_middle);

        flay_a = (FrameLayout) findViewById(R.id.m_tab_a);
        img_a = (ImageView) findViewById(R.id.m_tab_a_img);
        tv_a = (TextView) findViewById(R.id.m_tab_a_tv);
        // Only tab a's icon is set here, to its selected drawable; the icons for b, c and d keep
        // what the layout gives them.
        img_a.setImageResource(R.drawable.tab_main_a_n);

        flay_b = (FrameLayout) findViewById(R.id.m_tab_b);
        img_b = (ImageView) findViewById(R.id.m_tab_b_img);
        tv_b = (TextView) findViewById(R.id.m_tab_b_tv);

        flay_c = (FrameLayout) findViewById(R.id.m_tab_c);
        img_c = (ImageView) findViewById(R.id.m_tab_c_img);
        tv_c = (TextView) findViewById(R.id.m_tab_c_tv);

        flay_d = (FrameLayout) findViewById(R.id.m_tab_d);
        img_d = (ImageView) findViewById(R.id.m_tab_d_img);
        tv_d = (TextView) findViewById(R.id.m_tab_d_tv);

        // These colors match tab a, the first tab added below, which TabHost shows first by
        // default.
        tv_a.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.lanse));
        tv_b.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
        tv_c.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));
        tv_d.setTextColor(MainTabActivity.this.getBaseContext().getResources().getColor(R.color.all_biaoti_two_color));

        // TabActivity takes the TabHost from the content view and requires it to carry the id
        // android:id/tabhost.
        tab = getTabHost();

        // Giving a TabSpec an Intent makes the TabActivity start that activity and embed its
        // window as the tab's content.
        Intent intent1 = new Intent(this, MainActivity.class);
        // 通过newTabSpec()函数创建一个TabSpec对象，通过setIndicator函数为tab标签
        // 题目，通过setContent为tab提供内容
        TabHost.TabSpec ts1 = tab.newTabSpec(A).setIndicator(A);
        ts1.setContent(intent1);
        // Tabs are indexed in the order added, so A is index 0 and becomes the current tab on
        // creation.
        tab.addTab(ts1);

        Intent intent2 = new Intent(this, YwglWebActivity.class);
        TabHost.TabSpec ts2 = tab.newTabSpec(B).setIndicator(B);
        ts2.setContent(intent2);
        tab.addTab(ts2);

        Intent intent3 = new Intent(this, CustomerManageActivity.class);
        TabHost.TabSpec ts3 = tab.newTabSpec(C).setIndicator(C);
        ts3.setContent(intent3);
        tab.addTab(ts3);

        Intent intent4 = new Intent(this, MoreActivity.class);
        TabHost.TabSpec ts4 = tab.newTabSpec(D).setIndicator(D);
        ts4.setContent(intent4);
        tab.addTab(ts4);

    }

    //账号密码
    public void getUserInfo() {
        // The file is private to the app; getString returns the given "" default whenever a key
        // was never stored.
        SharedPreferences pres = getSharedPreferences("login", MODE_PRIVATE);
        savedMobile = pres.getString("phone", "");
        savedPwd = pres.getString("pwd", "");
        loginsuccessinfo = pres.getString("loginsuccessinfo", "");
    }

}
