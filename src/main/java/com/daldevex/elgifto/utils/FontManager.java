/*
 * Loads the app's typefaces from assets on first request and caches them per FontType in a static
 * EnumMap, so later calls share one Typeface object.
 */
package com.daldevex.elgifto.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands out the app's two typefaces from assets/fonts, loading each once.
 */
public class FontManager {

	public enum FontType {
		ROMAN("fonts/roman.ttf"), BOLD("fonts/bold.ttf");

		private final String path;

		FontType(String path) {
			this.path = path;
		}
	}

	private static final Map<FontType, Typeface> cache = new EnumMap<FontType, Typeface>(FontType.class);

	/**
	 * Synchronized so that two threads cannot both miss the cache and load the same font twice;
	 * the context is used only on the first load of each type.
	 */
	public static synchronized Typeface setFont(Context context, FontType type) {
		Typeface typeface = cache.get(type);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), type.path);
			cache.put(type, typeface);
		}
		return typeface;
	}
}
