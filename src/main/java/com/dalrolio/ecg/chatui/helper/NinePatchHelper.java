/*
 * Sets a view's background from a normal and pressed pair of drawables. It first tries drawables
 * bundled in the app by resource name, and otherwise downloads nine-patch images through Glide.
 * Both paths end in a StateListDrawable whose pressed entry comes before an empty-state fallback.
 * For URLs, a switch picks one of two flows: one loads the normal image and then, through the main
 * handler, the pressed one. The other starts both loads at once and uses three view tags, so
 * whichever finishes second builds the pair and results for a reused view are dropped.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.ChatManager;
import com.dalrolio.ecg.chatui.ninepatch.StreamNinePatchDecoder;

import java.io.InputStream;

public class NinePatchHelper {
    private static final String TAG = "NinePatchHelper";

    /**
     * Returns the single shared instance; the holder class creates it on first call, which also
     * registers the nine-patch decoder with Glide.
     */
    public static NinePatchHelper getInstance() {
        return NinePatchHelper.Instance.instance;
    }

    private NinePatchHelper() {
        Context context = UIManager.getContext().getApplicationContext();
        // Registers the stream decoder on the application-wide Glide registry so that requests
        // made with as(NinePatchDrawable.class) can turn downloaded streams into
        // NinePatchDrawable; this runs once because the constructor is only reached through the
        // holder.
        Glide.get(context).getRegistry().append(InputStream.class, NinePatchDrawable.class, new StreamNinePatchDecoder(context));
        // Handler on the main looper, used to start the pressed-image load after the normal image
        // has been applied.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Uses the same name for both states, so a bundled drawable fills both the pressed and the
     * default entry; only when no drawable of that name exists is backgroundUrl downloaded, and
     * any exception is logged rather than thrown.
     */
    public void loadBubbleBackground(View view, String background, String backgroundUrl, int defaultResId) {
        try {
            Context context = ChatManager.getContext();
            boolean result = this.setBackgroundFromResource(context, view, background, background);
            if (!result) {
                // With the switch on, no pressed URL is passed, so only the default image is
                // loaded and set; with it off, the same URL is loaded twice, once per state, and
                // the two copies are combined.
                if (SwitchManager.isEnable("ecg_message_bubble_pressed_opt_android")) {
                    this.loadBackgroundDrawableFromUrl(context, view, backgroundUrl, null, defaultResId);
                } else {
                    this.loadBackgroundFromUrl(context, view, backgroundUrl, backgroundUrl, defaultResId);
                }
            }
        } catch (Exception e) {
            SDKLog.e("NinePatchHelper", "loadBubbleBackground", e);
        }
    }

    /**
     * Unlike the bubble variant the two names may differ; when either one has no bundled drawable,
     * both names are turned into CDN URLs and downloaded instead.
     */
    public void loadBackground(View view, String defaultBackground, String pressBackground, int defaultResId) {
        try {
            Context context = ChatManager.getContext();
            boolean result = this.setBackgroundFromResource(context, view, defaultBackground, pressBackground);
            if (!result) {
                String backUrl = getUrl(defaultBackground);
                String bgPress = getUrl(pressBackground);
                if (SwitchManager.isEnable("ecg_message_bubble_pressed_opt_android")) {
                    this.loadBackgroundDrawableFromUrl(context, view, backUrl, bgPress, defaultResId);
                } else {
                    this.loadBackgroundFromUrl(context, view, backUrl, bgPress, defaultResId);
                }
            }
        } catch (Exception e) {
            SDKLog.e("NinePatchHelper", "loadBackground", e);
        }
    }

    /**
     * Returns true only when both names resolve to positive drawable ids and both drawables load;
     * an empty name gives -1 and an unknown name gives 0 from getIdentifier, so either case
     * returns false and leaves the view untouched.
     */
    private boolean setBackgroundFromResource(Context context, View view, String defaultBackground, String pressBackground) {
        boolean result = true;
        int defaultBackgroundResId = getDrawableResIdByName(context, defaultBackground);
        int pressBackgroundResId = getDrawableResIdByName(context, pressBackground);
        if (defaultBackgroundResId > 0 && pressBackgroundResId > 0) {
            Drawable defaultBackgroundDrawable = context.getResources().getDrawable(defaultBackgroundResId);
            Drawable pressBackgroundDrawable = context.getResources().getDrawable(pressBackgroundResId);
            if (defaultBackgroundDrawable != null && pressBackgroundDrawable != null) {
                StateListDrawable bg = new StateListDrawable();
                // StateListDrawable picks the first entry whose state set matches, so the
                // one-attribute entry for pressBackground must come before the empty set, which
                // matches every state and serves as the default.
                bg.addState(new int[]{16842919}, pressBackgroundDrawable);
                bg.addState(new int[0], defaultBackgroundDrawable);
                // View.setBackground exists from API 16; older releases only have
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(bg);
                } else {
                    view.setBackgroundDrawable(bg);
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Loads backUrl as a nine-patch, falling back to defaultResId on failure, and once it is shown
     * starts a second load for bgPress that wraps the shown drawable in a pressed/default pair;
     * nothing happens for a null view.
     */
    private void loadBackgroundDrawableFromUrl(final Context context, final View view, final String backUrl, final String bgPress, int defaultResId) {
        if(view != null) {
            Glide.with(context).as(NinePatchDrawable.class)
                    .apply(RequestOptions.errorOf(defaultResId))
                    .load(backUrl)
                    .into(new ViewTarget<View, NinePatchDrawable>(view) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // Clears the old background while the request runs so a reused view
                            // does not keep showing the previous image.
                            view.setBackgroundDrawable(null);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            view.setBackgroundDrawable(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(NinePatchDrawable resource, Transition<? super NinePatchDrawable> transition) {
                            view.setBackgroundDrawable(resource);
                            // Posting defers the pressed load until this callback has returned; it
                            // is skipped when bgPress is null or empty, leaving only the default
                            // image.
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(bgPress)) {
                                        loadPressedBackgroundDrawableFromUrl(context, view, resource, bgPress);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Reuses the already shown default drawable as the fallback entry and puts the downloaded
     * image under the pressed state; no error drawable is set for this request.
     */
    final void loadPressedBackgroundDrawableFromUrl(final Context context, final View view, final NinePatchDrawable backgroundDrawable, final String bgPress) {
        Glide.with(context).as(NinePatchDrawable.class)
                .load(bgPress)
                .into(new ViewTarget<View, NinePatchDrawable>(view) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    // A failed pressed load keeps the default background that was set earlier.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(NinePatchDrawable resource, Transition<? super NinePatchDrawable> transition) {
                        if (resource != null) {
                            StateListDrawable bg = new StateListDrawable();
                            bg.addState(new int[]{16842919}, resource);
                            bg.addState(new int[0], backgroundDrawable);
                            view.setBackgroundDrawable(bg);
                        }
                    }
                });
    }

    /**
     * Starts two independent loads for the same view; each records its URL in a tag first, so
     * whichever finishes later combines its drawable with the one stored by the other.
     */
    private void loadBackgroundFromUrl(final Context context, final View view, final String backUrl, final String bgPress, int defaultResId) {
        // Drops URLs and a stored drawable left from an earlier pair on this view, so a new load
        // is never combined with an old image.
        clearViewTag(view);
        loadNinePatch(context, view, backUrl, defaultResId, false);
        loadNinePatch(context, view, bgPress, defaultResId, true);
    }

    private static void clearViewTag(View view){
        if(view != null) {
            view.setTag(R.id.tag_nine_patch, null);
            view.setTag(R.id.tag_nine_patch_pressed, null);
            view.setTag(R.id.tag_background_drawable, null);
        }
    }

    /**
     * Does nothing for a null view or empty URL, so when one URL is empty only the other image is
     * set, alone, and it stays stored in the drawable tag.
     */
    private static void loadNinePatch(Context context, final View view, final String url, int defaultResId, final boolean isPressed) {
        if (view != null && !TextUtils.isEmpty(url)) {
            // Records the URL before the request starts so the callbacks can check that the view
            // still wants this image.
            setNinePatchUrl(view, url, isPressed);

            Glide.with(context).as(NinePatchDrawable.class)
                    .apply(RequestOptions.errorOf(defaultResId))
                    .load(url)
                    .into(new ViewTarget<View, NinePatchDrawable>(view) {
                              @Override
                              public void onLoadStarted(Drawable placeholder) {
                                  super.onLoadStarted(placeholder);
                                  setBackground(null);
                              }

                              // The pressed request is kept on this target, not in the view tag,
                              // so it does not replace the normal request on the same view.
                              private Request pressedRequest;

                              @Override
                              public void setRequest(Request request) {
                                  if (isPressed) {
                                      pressedRequest = request;
                                  } else {
                                      super.setRequest(request);
                                  }
                              }

                              @Override
                              public Request getRequest() {
                                  return isPressed ? pressedRequest : super.getRequest();
                              }

                              @Override
                              public void onLoadFailed(Drawable errorDrawable) {
                                  setBackground(errorDrawable);
                              }

                              @Override
                              public void onResourceReady(NinePatchDrawable resource, Transition<? super NinePatchDrawable> transition) {
                                  setBackground(resource);
                              }

                              // Start, failure and success all pass through the same URL check
                              // before touching the view.
                              private void setBackground(Drawable resource) {
                                  NinePatchHelper.setBackgroundDrawable(this.view, resource, url, isPressed);
                              }
                          }
                    );

        }
    }

    /**
     * Applies the drawable only if the view's tag for this state still holds url; when the view
     * was given a newer URL or its tags were cleared, the result of the older request is not
     * applied. url is never empty here because loadNinePatch checks it.
     */
    private static void setBackgroundDrawable(View view, Drawable resource, String url, boolean isPressed) {
        String defaultUrl = getNinePatchUrl(view, isPressed);
        if (url.equals(defaultUrl)) {
            Drawable background = getStateListDrawable(view, resource, isPressed);
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }

    /**
     * The first finished load stores its drawable in the view tag and is shown alone; the second
     * finds it, builds the pair and clears the tag. For example, if the pressed image finishes
     * first it is stored; when the default one arrives with isPressed false, the stored pressed
     * image goes under the pressed state and the default becomes the fallback.
     */
    private static Drawable getStateListDrawable(View view, Drawable resource, boolean isPressed) {
        Drawable background = getNinePatchDrawable(view);
        if (resource == null) {
            return background;
        }
        if (background == null) {
            view.setTag(R.id.tag_background_drawable, resource);
        } else {
            StateListDrawable bg = new StateListDrawable();
            if (isPressed) {
                bg.addState(new int[]{16842919}, resource);
                bg.addState(new int[0], background);
            } else {
                bg.addState(new int[]{16842919}, background);
                bg.addState(new int[0], resource);
            }
            view.setTag(R.id.tag_background_drawable, null);
            resource = bg;
        }
        return resource;
    }

    /**
     * Returns the stored drawable, or null when the tag is empty or holds something else.
     */
    private static Drawable getNinePatchDrawable(View view) {
        Object ninePatch = view.getTag(R.id.tag_background_drawable);
        if (ninePatch != null && ninePatch instanceof Drawable) {
            ninePatch = (Drawable) ninePatch;
        } else {
            ninePatch = null;
        }
        return (Drawable) ninePatch;
    }

    /**
     * Separate tags per state let the normal and pressed loads on one view be checked
     * independently.
     */
    private static void setNinePatchUrl(View view, String url, boolean isPressed) {
        if (isPressed) {
            view.setTag(R.id.tag_nine_patch_pressed, url);
        } else {
            view.setTag(R.id.tag_nine_patch, url);
        }
    }

    private static String getNinePatchUrl(View view, boolean isPressed) {
        Object url;
        if (isPressed) {
            url = view.getTag(R.id.tag_nine_patch_pressed);
        } else {
            url = view.getTag(R.id.tag_nine_patch);
        }
        if (url != null && url instanceof String) {
            url = (String) url;
        } else {
            url = null;
        }
        return (String) url;
    }

    /**
     * Builds the CDN address from a resource name by adding the nine-patch suffix, e.g. name
     * bubble_a becomes a request for bubble_a.9.png.
     */
    private static String getUrl(String name) {
        return ConfigManager.getCDNUrl(name + ".9.png");
    }

    /**
     * Returns -1 for a null or empty name, otherwise the id from getIdentifier, which is 0 when no
     * drawable of that name exists in the app package.
     */
    private static int getDrawableResIdByName(Context context, String name) {
        int result;
        if (TextUtils.isEmpty(name)) {
            result = -1;
        } else {
            String packageName = context.getPackageName();
            result = context.getResources().getIdentifier(name, "drawable", packageName);
        }
        return result;
    }

    /**
     * Only used to post the pressed load in the switch-enabled URL flow.
     */
    final Handler mMainHandler;

    /**
     * Holder for lazy creation: the JVM initialises this class, and so builds the instance, once
     * and thread-safely on first access.
     */
    private static class Instance {
        public static NinePatchHelper instance = new NinePatchHelper();

        private Instance() {

        }
    }
}
