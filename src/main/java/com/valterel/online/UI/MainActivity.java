/*
 * Hosts the app's four main pages in a ViewPager and keeps a bottom RadioGroup in step with it, so
 * tapping a button changes the page and swiping checks the matching button. On setup it sends the
 * user to LoginActivity when shared preferences hold no "userID". It then builds the four
 * fragments in a fixed order, attaches them with MainViewPagerAdapter, sizes the tab icons and
 * starts an update check through UpdateUtils. fragmentList, both listeners and changePage all use
 * the same page-to-button order, so they must change together.
 */
package com.valterel.online.UI;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valterel.online.Adapter.PagerAdapter.MainViewPagerAdapter;
import com.valterel.online.Application.MyApplication;
import com.valterel.online.R;
import com.valterel.online.Util.DensityUtils;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.ToastUtil;
import com.valterel.online.Util.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    public FrameLayout realtabcontent;
    private RadioButton homeBt, attentionBt, predictionBt, myBt;
    private ViewPager mViewPager;

    private RadioGroup mRadioGroup;

    private List<Fragment> fragmentList;

    private TextView searchTv;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting from 0 means
     * the first press always shows it.
     */
    private long exitTime = 0;



    @Override
    void initUI() {
        realtabcontent = (FrameLayout) findViewById(R.id.realtabcontent);
        mViewPager = (ViewPager) findViewById(R.id.main_vp);
        mRadioGroup = (RadioGroup) findViewById(R.id.home_rg);
        homeBt = (RadioButton) findViewById(R.id.home_bt);
        attentionBt = (RadioButton) findViewById(R.id.attention_bt);
        predictionBt = (RadioButton) findViewById(R.id.prediction_bt);
        myBt = (RadioButton) findViewById(R.id.my_bt);
    }

    @Override
    void initEvent() {

        // Login is only checked, not waited for: this activity keeps setting up behind
        // LoginActivity. LoginActivity is started from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is needed.
        if (!CheckIsLogged()){
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }


        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button id to its page index, 0 to 3, matching the order in which
                // initValue fills fragmentList.
                switch (checkedId) {
                    case R.id.home_bt:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.attention_bt:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.prediction_bt:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.my_bt:
                        mViewPager.setCurrentItem(3);
                        break;

                    default:
                        break;
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The reverse mapping, from a swiped page index back to its button, so the checked
                // button follows swipes.
                switch (position) {
                    case 0:
                        mRadioGroup.check(homeBt.getId());
                        break;
                    case 1:
                        mRadioGroup.check(attentionBt.getId());
                        break;
                    case 2:
                        mRadioGroup.check(predictionBt.getId());
                        break;
                    case 3:
                        mRadioGroup.check(myBt.getId());
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    void initValue() {
        // The fragments are added in the order home, attention, prediction, my; this order is the
        // page index that the listeners and changePage rely on.
        HomeFragment homeFragment = new HomeFragment();
        AttentionFragment attentionFragment = new AttentionFragment();
        PredictionFragment predictionFragment = new PredictionFragment();
        MyFragment myFragment = new MyFragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(homeFragment);
        fragmentList.add(attentionFragment);
        fragmentList.add(predictionFragment);
        fragmentList.add(myFragment);
        // fragmentList must be filled before initViewPager builds the adapter from it.
        initViewPager();
        initRadioButton();
        AppUpdate();
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_main);
    }

    private void initViewPager() {
        MainViewPagerAdapter viewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(viewPagerAdapter);
        // The ViewPager keeps up to this many pages on each side of the current one, so with four
        // pages none is torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(4);
    }

    private void initRadioButton() {
        Drawable drawable_home = getResources().getDrawable(R.drawable.main_home_click);
        Drawable drawable_attir = getResources().getDrawable(R.drawable.main_attention_click);
        Drawable drawable_plan = getResources().getDrawable(R.drawable.main_prediction_click);
        Drawable drawable_me = getResources().getDrawable(R.drawable.main_my_click);

        // Each icon gets bounds of 30dp converted to pixels. setCompoundDrawables uses the bounds
        // a drawable already has, so they are set before the icons are attached.
        drawable_home.setBounds(0, 0, DensityUtils.dp2px(this,30), DensityUtils.dp2px(this, 30));
        drawable_attir.setBounds(0, 0, DensityUtils.dp2px(this,30), DensityUtils.dp2px(this, 30));
        drawable_plan.setBounds(0, 0, DensityUtils.dp2px(this,30), DensityUtils.dp2px(this, 30));
        drawable_me.setBounds(0, 0, DensityUtils.dp2px(this,30), DensityUtils.dp2px(this, 30));

        // Each icon goes in the top slot, which places it above the button's text.
        homeBt.setCompoundDrawables(null, drawable_home, null, null);
        attentionBt.setCompoundDrawables(null, drawable_attir, null, null);
        predictionBt.setCompoundDrawables(null, drawable_plan, null, null);
        myBt.setCompoundDrawables(null, drawable_me, null, null);
    }

    private void AppUpdate(){
        UpdateUtils updateUtils = new UpdateUtils(this);
        updateUtils.update();
    }

    private boolean CheckIsLogged(){
        // A missing key falls back to the default "", so an absent id and an empty id both count
        // as logged out; LoginActivity writes this key after a successful login.
        String userId = SPUtils.get(getApplicationContext(),"userID","").toString();
        Log.e("Region", "userId:" + userId);
        if (userId == null || userId.length() == 0)
        {
            return false;
        }else{
            return true;
        }
    }

    /**
     * Lets other code switch pages. It sets the pager and checks the button directly, giving the
     * same result as a tap; indexes outside 0 to 3 are ignored.
     */
    public void changePage(int page) {
        switch (page) {
            case 0:
                mViewPager.setCurrentItem(0);
                mRadioGroup.check(homeBt.getId());
                break;
            case 1:
                mViewPager.setCurrentItem(1);
                mRadioGroup.check(attentionBt.getId());
                break;
            case 2:
                mViewPager.setCurrentItem(2);
                mRadioGroup.check(predictionBt.getId());
                break;
            case 3:
                mViewPager.setCurrentItem(3);
                mRadioGroup.check(myBt.getId());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a press at 10000 ms with exitTime 0 is more than 2000 ms later, so the hint
            // shows and exitTime becomes 10000. A second press at 11500 is only 1500 ms later, so
            // every activity is closed.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showMessage(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.finishAllActivity();
                finish();
            }
            // Back presses are always consumed here, so the default back behaviour never runs;
            // other keys fall through to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
