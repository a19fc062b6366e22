package com.calbetix.picpro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calbetix.picpro.ui.dashboard.DashboardFragment;
import com.calbetix.picpro.ui.home.HomeFragment;

/**
 * Two tabs: the home tiles and the picture library.
 */
public class MainActivity extends AppCompatActivity {
    TextView tab_home, tab_dashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tab_home = findViewById(R.id.tab_home);
        tab_dashboard = findViewById(R.id.tab_dashboard);
        tab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new HomeFragment(), tab_home);
            }
        });
        tab_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new DashboardFragment(), tab_dashboard);
            }
        });
        if (savedInstanceState == null) {
            show(new HomeFragment(), tab_home);
        }
    }

    private void show(Fragment fragment, TextView tab) {
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host, fragment).commit();
        tab_home.setSelected(tab == tab_home);
        tab_dashboard.setSelected(tab == tab_dashboard);
    }
}
