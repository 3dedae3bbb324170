// Stand-in for JPush: no push service; keeps the stopped state and accepts every alias; see README.
package cn.jpush.android.api;

import java.util.Set;

/** Told the outcome of setAlias; code 0 is success. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
