/*
 * Counts calls to onClick and calls onMultiClickTriggered when num of them arrive with every gap
 * under one second; a longer gap restarts the count at one.
 */
package com.nordetro.util;

public abstract class MultiClickListener {

    public long lastClickTime = 0;
    public int clickCount = 0;
    public final int num;

    public MultiClickListener(int num) {
        this.num = num;
    }

    public final int getNum() {
        return num;
    }

    public final void onClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) { // 检测两次点击间隔是否在 1 秒内
            clickCount++;
            // With num 3, clicks at t, t+400 and t+800 ms give counts 1, 2 and 3, so the third
            // click fires the callback and the count resets to 0.
            if (clickCount == num) { // 如果点击次数达到 num 次
                onMultiClickTriggered();
                clickCount = 0;
            }
        } else {
            clickCount = 1; // 重置点击次数
        }
        // Updated on every click, so each gap is measured from the previous click, not from the
        // first click of the series.
        lastClickTime = currentTime;
    }

    public abstract void onMultiClickTriggered();
}
