/*
 * Glide configuration that lets Glide fetch images from Firebase Storage references.
 */
package com.taltator.chakrameditation.utility;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * Lets Glide load the StorageReference that DisplayFullScreenAdpater hands it.
 */
@GlideModule
public class ChakraGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append puts FirebaseUI's loader after Glide's built-in ones for StorageReference models.
        // It streams the stored bytes as an InputStream, which Glide then decodes like any other
        // image.
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
