// Stand-in for EasyPhotos' ImageEngine: how the album loads a thumbnail (the app supplies GlideEngine).
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, String path, ImageView imageView);
}
