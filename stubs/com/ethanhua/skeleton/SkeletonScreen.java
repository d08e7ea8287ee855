/*
 * Stand-in for the Skeleton library's screen (not served): what show() gives, hidden again with hide().
 */
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void hide();
}
