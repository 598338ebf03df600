package com.torlalor.dianku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.torlalor.dianku.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Job 1: the launcher opens on its four tabs, the home tab showing the stand-in's banners and first page of goods. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends StandInTest {

    @Test
    public void startShowsTabsBannersAndGoods() throws Exception {
        MainActivity main = open(MainActivity.class);
        View root = main.getWindow().getDecorView();
        // The tab labels are checked before any wait, because they do not depend on an answer.
        for (String tab : new String[]{"首页", "分类", "购物车", "我的"}) {
            assertTrue(tab, shows(root, tab));
        }
        GridView grid = (GridView) main.findViewById(R.id.data_gridView);
        ViewPager banners = (ViewPager) main.findViewById(R.id.ad_pager);
        waitFor("home tab data", () -> grid.getAdapter().getCount() > 0 && banners.getAdapter() != null
                && banners.getAdapter().getCount() > 0);
        // The first page holds exactly 15 goods.
        assertEquals(15, grid.getAdapter().getCount());
        assertTrue(shows(root, "麻辣牛肉干") || shows(grid, "陈皮花生"));
        saveScreen(root, new File("target/screens/start.png"));
    }

    static void saveScreen(View root, File file) throws Exception {
        // createBitmap throws when a size is zero, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder is created relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
