/*
 * Holds the two icons and two labels of one classification row, looked up once in the constructor
 * so that ClassificationAdapter.onBindViewHolder() can fill them directly.
 */
package com.galvivo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.R;

   public final  class ClassificationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private so the adapter writes to these views directly.
         */
        ImageView fromImage;
        TextView fromText;
        TextView toText;
       ImageView toImage;


        public ClassificationViewHolder(final ClassificationAdapter adapter,  View v) {
           super(v);
           v.findViewById(R.id.main_layout_item_classification);
            fromImage = (ImageView) v.findViewById(R.id.imageViewFrom);
            fromText = (TextView) v.findViewById(R.id.textViewFrom);
            toText = (TextView) v.findViewById(R.id.textViewTo);
            toImage = (ImageView) v.findViewById(R.id.imageViewTo);
       }

   }
