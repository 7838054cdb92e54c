/*
 * Declares timeline user operations and a factory that supplies one shared implementation.
 * Factory.instance creates it lazily with double-checked locking on the volatile field, loading a
 * class by name through reflection. If that class is absent or cannot be instantiated, the no-op
 * TimeLineImplInner is used, so callers always get a non-null object.
 */
package com.dalrolio.chatservice.host;

import android.content.Context;

public interface ITimeLine {
    void createUser(Context context, String gameUid, String serverId, String nickName);
    void createUser(Context context, String gameUid, String serverId, String nickName, Listener listener);
    boolean hasUser();

    interface Listener{
        void onSuccess();
        void onFailed();
    }

    class Factory{
        public static final String ACTION = "com.dalrolio.timeline.action.TIMELINE";
        private static volatile ITimeLine sITimeLine = null;
        public static ITimeLine instance(){
            if(sITimeLine == null){
                synchronized(ITimeLine.class){
                    if(sITimeLine == null){
                        sITimeLine = init();
                    }
                }
            }
            return sITimeLine;
        }

        /**
         * Class.newInstance needs an accessible no-argument constructor; any failure, including
         * ClassNotFoundException, selects the fallback.
         */
        private static ITimeLine init(){
            ITimeLine timeLine = null;
            try {
                Class clazz = Class.forName("com.dalrolio.timeline.manager.TimeLineImpl");
                timeLine = (ITimeLine)clazz.newInstance();
            }catch (Exception e){
                timeLine = new TimeLineImplInner();
            }
            return timeLine;
        }
    }

    /**
     * Fallback that does nothing: createUser never calls the listener, and hasUser always reports
     * false.
     */
    class TimeLineImplInner implements ITimeLine {

        @Override
        public void createUser(Context context, String gameUid, String serverId, String nickName) {
        }

        @Override
        public void createUser(Context context, String gameUid, String serverId, String nickName, Listener listener) {

        }

        @Override
        public boolean hasUser() {
            return false;
        }
    }
}
