/*
 * Fills a list with vouchers, showing each one's code, validity date and brand image. Rows are
 * inflated once and reused through a ViewHolder stored in the view's tag. The image is handed to
 * MyImageLoader with a placeholder drawable.
 */
package com.lorrilix.nexgtv.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.models.AllVoucherModel;
import com.lorrilix.nexgtv.utils.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SelectionVoucherAdapter extends BaseAdapter {

    LayoutInflater inflater;
    DisplayImageOptions options;
    List<AllVoucherModel> result;
    Context mContext;

    public static class ViewHolder {
        private TextView tv_code;
        private TextView tv_validity;
        private ImageView iv_brand;
    }

    public SelectionVoucherAdapter(List<AllVoucherModel> vouchers, Context context) {
        inflater = LayoutInflater.from(context);
        this.result = vouchers;
        mContext = context;
        // These Universal Image Loader options show bigplaceholder for an empty URI or a failed
        // load, cache images in memory and on disk, honour EXIF orientation and decode to RGB_565
        // at two bytes per pixel.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bigplaceholder)
                .showImageOnFail(R.drawable.bigplaceholder).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public AllVoucherModel getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View myView = convertView;
        ViewHolder holder = null;
        // A new row is inflated only without a view to recycle; otherwise the holder saved in the
        // tag supplies the views.
        if (myView == null) {

            holder = new ViewHolder();
            myView = inflater.inflate(R.layout.row_vouchers_selection, parent, false);

            holder.tv_validity = myView.findViewById(R.id.tv_validity);
            holder.tv_code = myView.findViewById(R.id.tv_code);
            holder.iv_brand = myView.findViewById(R.id.iv_brand);

            myView.setTag(holder);

        } else {
            holder = (ViewHolder) myView.getTag();
        }

        // Text fields are set on every call, so a recycled row never keeps another voucher's code
        // or date.
        AllVoucherModel item = getItem(position);
        holder.tv_code.setText(item.voucher_code);
        holder.tv_validity.setText(item.validity_date);

        try {
            // A new MyImageLoader is built per row with the voucher image, target view and
            // placeholder. An OutOfMemoryError here only requests garbage collection, and the row
            // is still returned with its text set.
            new MyImageLoader(item.voucher_image, holder.iv_brand, R.drawable.bigplaceholder, null);
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        return myView;
    }

}
