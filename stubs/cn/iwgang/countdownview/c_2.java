// Stand-in for CountdownView's OnCountdownEndListener (cn.iwgang.countdownview, not served),
// under the obfuscated name c_2: a() is called when the countdown reaches zero.
package cn.iwgang.countdownview;

public interface c_2 {
    void a();
}
