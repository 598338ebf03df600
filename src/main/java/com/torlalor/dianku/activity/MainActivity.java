/*
 * Hosts the app's four main tabs: home, category, cart and profile. Each tab is a fragment inside
 * a ViewPager linked to a fixed indicator bar. Swiping is turned off, so pages change through the
 * tabs or through changeTab, which onNewIntent calls with the "position" extra. The cart tab has
 * its own click handler that switches to it only after a login check. A version check runs at
 * start-up, and pressing back twice within 800 ms exits.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lazy.view.indicator.FixedIndicatorView;
import com.lazy.view.indicator.IndicatorViewPager;
import com.lazy.view.viewpager.SViewPager;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.fragment.BuyCarFragment;
import com.torlalor.dianku.fragment.CatFragment;
import com.torlalor.dianku.fragment.MainFragment;
import com.torlalor.dianku.fragment.MineFragment;
import com.torlalor.dianku.helper.CheckVersionHelper;
import com.torlalor.dianku.helper.UserInfoHelper;

import java.util.ArrayList;

@ContentViewById(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always gives a gap over 800 ms.
     */
    private long firstTime = 0;


    @ViewById(R.id.tabmain_indicator)
    private FixedIndicatorView tabMainIndicatorView;

    @ViewById(R.id.tabmain_viewPager)
    private SViewPager tabMainViewPager;

    private ArrayList<Fragment> fragmentList;


    @Override
    public void initData() {
        super.initData();

        MainFragment mainFragment = new MainFragment();
        CatFragment catFragment = new CatFragment();
        BuyCarFragment buyCarFragment = new BuyCarFragment();
        MineFragment mineFragment = new MineFragment();
        // The list order is the tab order. It must match tabNames and tabIcons in the adapter,
        // since all three are read by the same position.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(mainFragment);
        fragmentList.add(catFragment);
        fragmentList.add(buyCarFragment);
        fragmentList.add(mineFragment);

        final IndicatorViewPager indicatorViewPager = new IndicatorViewPager(tabMainIndicatorView, tabMainViewPager);
        indicatorViewPager.setAdapter(new MyViewPagerFragmentAdapter(getSupportFragmentManager()));
        tabMainViewPager.setCanScroll(false);
        // With four pages, a limit of 4 keeps every fragment alive instead of recreating them on
        // tab switches.
        tabMainViewPager.setOffscreenPageLimit(4);
        // 注意这里的参数，是和上面指示器各个item对应的.
        tabMainViewPager.setCurrentItem(0, false);

        //检查版本更新
        CheckVersionHelper.isNeedShowDialog = false;
        // The isNeedShowDialog flag is cleared just before this check runs.
        CheckVersionHelper.checkVersion(this);

        // Index 2 is the cart tab. Its view switches to page 2 only when
        // UserInfoHelper.isLoginWithAct returns true; otherwise the current page stays.
        indicatorViewPager.getIndicatorView().getItemView(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = UserInfoHelper.isLoginWithAct(MainActivity.this);
                if (isLogin) {
                    indicatorViewPager.setCurrentItem(2, false);
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new extras. A missing "position"
        // extra gives 0, the home tab.
        setIntent(intent);
        int position = getIntent().getIntExtra("position", 0);
        changeTab(position);
    }

    public void changeTab(int position) {
        tabMainViewPager.setCurrentItem(position, false);
    }


    private class MyViewPagerFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        /**
         * tabNames and tabIcons are parallel arrays; getCount uses the length of tabNames (4),
         * which must equal the size of fragmentList.
         */
        private String tabNames[] = new String[]{"首页", "分类", "购物车", "我的"};// 标题
        private int tabIcons[] = new int[]{R.drawable.maintab_1_selector, R.drawable.maintab_2_selector, R.drawable.maintab_3_selector,
                R.drawable.maintab_4_selector};
        private LayoutInflater inflater;

        public MyViewPagerFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused when given; otherwise a new one is inflated without
            // attaching it to the container.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) inflater.inflate(R.layout.item_main_tab, container, false);
            }
            textView.setText(tabNames[position]);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);

            return textView;
        }


        @Override
        public Fragment getFragmentForPage(int position) {
            return fragmentList.get(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:// 按下
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        long secondTime = System.currentTimeMillis();

                        // Example: a press at 10000 ms with firstTime 0 gives 10000 > 800, so the
                        // hint shows and firstTime becomes 10000. A press at 10500 gives 500, so
                        // the activity finishes. The first branch returns false without calling
                        // super.
                        if (secondTime - firstTime > 800) {
                            showToast("再按一次退出程序...");
                            firstTime = secondTime;
                            return false;
                        } else {
                            finish();
                            return true;
                        }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
