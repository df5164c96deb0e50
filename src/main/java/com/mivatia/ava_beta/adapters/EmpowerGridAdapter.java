package com.mivatia.ava_beta.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivatia.ava_beta.databinding.TileEmpowerGridBinding;
import com.mivatia.ava_beta.models.EmpowerGridTile;

import java.util.List;

/**
 * Grid adapter over a held list of tiles. A tile's icon and comment are resource names (drawable
 * and string) resolved in this package, and its colour is a "#RRGGBB" string. A disabled tile is
 * drawn faded.
 */
public class EmpowerGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<EmpowerGridTile> tiles;

    public EmpowerGridAdapter(Context context, List<EmpowerGridTile> tiles) {
        this.context = context;
        this.tiles = tiles;
    }

    @Override
    public int getCount() {
        return tiles.size();
    }

    @Override
    public Object getItem(int position) {
        return tiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The binding rides in the view's tag, so a recycled tile is not looked up again.
        TileEmpowerGridBinding binding;
        if (convertView == null) {
            binding = TileEmpowerGridBinding.inflate(LayoutInflater.from(context), parent, false);
            binding.getRoot().setTag(binding);
        } else {
            binding = (TileEmpowerGridBinding) convertView.getTag();
        }

        EmpowerGridTile tile = tiles.get(position);
        binding.powerGridTileUsageLayout.setBackgroundColor(Color.parseColor(tile.getTileColor()));
        binding.powerGridTileUsageIcon.setImageResource(
                context.getResources().getIdentifier(tile.getTileIcon(), "drawable", context.getPackageName()));
        binding.powerGridTileUsageComment.setText(
                context.getResources().getIdentifier(tile.getTileComment(), "string", context.getPackageName()));
        binding.getRoot().setAlpha(tile.getTileDisabledStatus() ? 0.4f : 1f);
        return binding.getRoot();
    }
}
