/*
 * Lists stored orders from OrderDao in a vertical RecyclerView, or shows the rx_1 placeholder when
 * there are none. The list is queried once in onCreate, so orders added later appear only after
 * this screen is created again.
 */
package com.calbetix.picpro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetix.picpro.R;
import com.calbetix.picpro.adapter.OrderAdapter;
import com.calbetix.picpro.bean.OrderBean;
import com.calbetix.picpro.bean.OrderDao;

import java.util.List;

public class OrderActivty extends AppCompatActivity {
    RecyclerView recyclerView;
    OrderAdapter mAdapter;
    List<OrderBean> items;
    RelativeLayout rx_1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        rx_1=findViewById(R.id.rx_1);
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.list1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        items=OrderDao.queryAll();
        // Exactly one of the placeholder and the list is visible. For example, 0 orders shows rx_1
        // and hides the list, and 3 orders does the reverse.
        if (items.size()>0){
            rx_1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            rx_1.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // The adapter gets the same list reference held in items, and it is attached even when
        // that list is empty, so the RecyclerView is always wired up.
        mAdapter = new OrderAdapter(OrderActivty.this, items);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }
}
