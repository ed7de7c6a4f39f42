// Stand-in for R8's marker of synthesized classes (in no served jar).
package com.android.tools.r8.annotations;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS)
public @interface SynthesizedClassV2 {
    int kind();

    String versionHash();

}
