/*
 * Shows a horizontal strip of six head photos. Their drawable names are fixed in photoNames, and
 * the adapter turns each name into a resource id when it binds a row. The window has no title bar
 * and is set not to darken what lies behind it. Taps go to HeadPhotoItemClickListener, which is
 * given this activity.
 */
package igs.android.healthsleep;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import igs.android.basic.BaseActivity;
import igs.android.view.HorizontalListView;

import java.util.ArrayList;

import unnamed.AppConfig2;
import unnamed.HeadPhotoItemClickListener;

public class HeadPhotoListActivity extends BaseActivity {
    // 头像列表
    public HorizontalListView listView = null;
    // 头像集合
    public ArrayList<String> photoNames = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlp = this.getWindow().getAttributes();
        wlp.alpha = 1.0f;// 背影透明度
        wlp.dimAmount = 0.0f;// 屏幕不变黑
        this.getWindow().setAttributes(wlp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.headphotolist);
        // 创建横向滚动
        this.listView = (HorizontalListView) findViewById(R.id.LV_PhotoList);
        this.listView.setOnItemClickListener(new HeadPhotoItemClickListener(this));
        // 准备滚动数据
        this.photoNames = new ArrayList<String>();
        // Each name must match a drawable in AppConfig2.packageName. getView resolves it with
        // getIdentifier, which returns 0 for an unknown name.
        this.photoNames.add("person1");
        this.photoNames.add("person2");
        this.photoNames.add("person3");
        this.photoNames.add("person4");
        this.photoNames.add("person5");
        this.photoNames.add("person6");
        // 创建适配器
        PhotoAdapter adapter = new PhotoAdapter(this);
        this.listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();// 回收资源
    }

    // 头像列表滚动项对象
    public final class PhotoHolder {
        /**
         * Cached image view, so recycled rows skip findViewById.
         */
        public ImageView photoView;
    }

    // 头像滚动列表适配器
    public class PhotoAdapter extends BaseAdapter {
        // 布局加载
        public LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows photoNames, so adding a name adds a strip entry.
            return HeadPhotoListActivity.this.photoNames.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0 for every row, so a click handler can
            // tell rows apart only by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoHolder holder;
            View rootView;
            if (convertView == null) { // 第一次显示
                holder = new PhotoHolder();// 创建项对象
                // 装载布局
                rootView = this.inflater.inflate(R.layout.headphoto_item, parent, false);
                holder.photoView = (ImageView) rootView.findViewById(R.id.IV_Photo);
                rootView.setTag(holder);// 设置容器
            } else {
                // Recycled rows carry the holder stored in their tag when first inflated.
                holder = (PhotoHolder) convertView.getTag();
                rootView = convertView;
            }
            // 设置头像
            holder.photoView.setBackgroundResource(HeadPhotoListActivity.this.getResources()
                    .getIdentifier(HeadPhotoListActivity.this.photoNames.get(position), "drawable",
                            AppConfig2.packageName));
            return rootView;
        }
    }
}
