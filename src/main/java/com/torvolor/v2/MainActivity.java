/*
 * Hosts the main screen: a navigation drawer around a fragment container that starts with
 * MainFragment. onCreate publishes the running instance through a static field and starts push
 * messaging and a district list download. It also keeps the current fragment in step with the back
 * stack. A toolbar can be tied to the drawer through setupToolBarDrawerToggle. The back key closes
 * the drawer first, then tries the base handling, and finally shows an exit dialog.
 */
package com.torvolor.v2;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.torvolor.v2.data.provider.CommDataDownload;
import com.torvolor.v2.ui.fragments.BaseFragment;
import com.torvolor.v2.ui.fragments.MainFragment;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.widgets.MainMenuHeaderView;
import com.torvolor.v2.utils.DialogUtil;
import com.igexin.sdk.PushManager;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate and cleared in finish, so getInstance returns null before creation and after
     * finish.
     */
    private static MainActivity INSTANCE;
    protected DrawerLayout drawer;

    public static MainActivity getInstance() {
        return INSTANCE;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void finish() {
        super.finish();
        INSTANCE = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INSTANCE = this;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Only on API 19 and below does the drawer stop fitting system windows.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            drawer.setFitsSystemWindows(false);
        }

        initSomeThing();

        // After each back stack change, the fragment now in main_content becomes the current one.
        // The cast needs every fragment placed there to be a BaseFragment.
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.main_content);
                setmFragment(fragment);
            }
        });
        mFragmentManager.removeOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.main_content);
                setmFragment(fragment);
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added without addToBackStack, so back never pops it and it stays as the base of the
        // container.
        mFragment = new MainFragment();
        ft.add(R.id.main_content, mFragment);
        ft.commit();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.addHeaderView(new MainMenuHeaderView(this));
    }

    private void initSomeThing() {
        PushManager.getInstance().initialize(getApplicationContext());
        CommDataDownload.getDistrictList(null);

    }

    public void setupToolBarDrawerToggle(Toolbar toolbar) {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toggle icon with whether the drawer is open right now.
        toggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.nav_camera) {

        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true shows the item as selected.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Stays true for the back key whatever branch runs, so that key is always consumed.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键：先关闭侧滑菜单，未被处理时弹出退出确认框
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (!super.onKeyDown(keyCode, event)) {
                DialogUtil.showCancelAppDialog(MainActivity.this);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
