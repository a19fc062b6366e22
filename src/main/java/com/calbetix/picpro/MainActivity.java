/*
 * Hosts two tab fragments in one container and switches between them by hiding the visible one and
 * then showing or adding the chosen one. It also marks the matching tab label as selected. The
 * single home and dashboard instances are created with the activity, and current records which one
 * is visible so the next switch can hide it.
 */
package com.calbetix.picpro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calbetix.picpro.ui.dashboard.DashboardFragment;
import com.calbetix.picpro.ui.home.HomeFragment;

/**
 * Two tabs: the home tiles and the picture library. Both fragments stay attached (hidden, not
 * replaced), so the home tab's pending config call still has its activity.
 */
public class MainActivity extends AppCompatActivity {
    TextView tab_home, tab_dashboard;
    /**
     * current stays null until the first show call, so that call hides nothing.
     */
    Fragment home = new HomeFragment(), dashboard = new DashboardFragment(), current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state stops the fragment manager from restoring
        // earlier fragments, so after a recreation the fresh home and dashboard instances are the
        // only ones in the container.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        tab_home = findViewById(R.id.tab_home);
        tab_dashboard = findViewById(R.id.tab_dashboard);
        tab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(home, tab_home);
            }
        });
        tab_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(dashboard, tab_dashboard);
            }
        });
        show(home, tab_home);
    }

    /**
     * A fragment is added to nav_host the first time it is displayed and only shown after that.
     * Both labels have their selected state reset on every call, so exactly one of them ends up
     * marked.
     */
    private void show(Fragment fragment, TextView tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.nav_host, fragment);
        }
        transaction.commit();
        current = fragment;
        tab_home.setSelected(tab == tab_home);
        tab_dashboard.setSelected(tab == tab_dashboard);
    }
}
