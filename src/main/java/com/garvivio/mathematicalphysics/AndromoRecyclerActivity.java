/*
 * Fills the subclass's recycler view with a two-column grid that pairs position i of
 * getActivityClassNames() with position i of the titles array. super.onCreate has to run first,
 * because it calls setupContentView; without that the lookup for the recycler view finds nothing.
 */
package com.garvivio.mathematicalphysics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base for screens that list getActivityClassNames() in a grid. An entry shows the screen's title
 * from R.array.activity_000_titles, and a tap starts that screen.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final String[] classNames = getActivityClassNames();
        // Titles are matched to class names by index only. This array therefore needs at least as
        // many items as classNames, or binding a later position throws
        // ArrayIndexOutOfBoundsException.
        final String[] titles = getResources().getStringArray(R.array.activity_000_titles);
        DetachingRecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because the RecyclerView adds the item view itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String className = classNames[position];
                ((TextView) holder.itemView).setText(titles[position]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Class names are relative to the package: with package
                        // com.garvivio.mathematicalphysics, the entry Html134305 starts
                        // com.garvivio.mathematicalphysics.Html134305.
                        startActivity(new Intent().setClassName(AndromoRecyclerActivity.this, getPackageName() + "." + className));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return classNames.length;
            }
        });
    }
}
