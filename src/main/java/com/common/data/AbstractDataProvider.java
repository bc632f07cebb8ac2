/*
 * Abstract list model whose indexed items can be counted, fetched, removed, moved, swapped and
 * restored after the last removal. It also defines an inner base class for those items. Each Data
 * instance takes its id from a static counter shared by all items when it is constructed.
 */
package com.common.data;

public abstract class AbstractDataProvider {
    
    public static final int swipeReaction = 524416;
    
    public abstract int getCount();
    
    public abstract Data getItem(int index);
    
    public abstract void removeItem(int position);
    
    public abstract void moveItem(int fromPosition, int toPosition);
    
    public abstract void swapItem(int fromPosition, int toPosition);
    
    public abstract int undoLastRemoval();
    
    
    public abstract static class Data<bean> {
        
        public static final String fromData = "yyyyMMddHHmmssSSSS";
        
        public static long ID_COUNT = 0;
        
        public abstract long getId();
        
        public abstract int getViewType();
        
        protected int mViewType = 0 ;
        
        protected long mId = ranID();
    
        /**
         * This cast is unchecked. Until setData is called, getData returns the item itself, so a
         * subclass that is its own bean needs no setup.
         */
        protected bean data = (bean) this;
        
        private long ranID(){
            if(ID_COUNT > Long.MAX_VALUE){ID_COUNT = 0;}
            try {
                // Returns the current count and then increments it, so items get ids 0, 1, 2 in
                // creation order. Because the counter starts at 0, ids are unique only within one
                // process run.
                return ID_COUNT ++;
            }catch (Exception e){
                return ID_COUNT++;
            }
        }
        
        public void setData(bean data) {
            this.data = data;
        }
        
        public bean getData() {
            return data;
        }
    }
    
    
}
