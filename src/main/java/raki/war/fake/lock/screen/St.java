package raki.war.fake.lock.screen;

import android.content.Context;

public class St {
    Context context;

    public St(Context context) {
        this.context = context;
    }

    // Splits sum - must into a digit pressed repeatedly plus an optional extra digit;
    // returns "digit,repeats,must", "digit,repeats,extra,must", or "0,0,must" when nothing is
    // left after the must digit.
    public String split(int Sum, int Must) {

        String s = "0,0," + Must;
        Sum -= Must;
        Outer:
        for (int loop = 9; loop > 0; loop--) {
            int base_refernce = loop;
            int i = 1;
            // While i != 1 the loop keeps going past Sum, so the else branch ends each digit's
            // run.
            while (base_refernce <= Sum || i != 1) {
                if (base_refernce == Sum) {
                    s = loop + "," + i + "," + Must;
                    break Outer;
                } else if (base_refernce <= Sum) {
                    base_refernce = base_refernce + loop;
                    i++;
                } else {
                    // base_refernce - loop is the last multiple at or below Sum; the gap is filled
                    // by one digit from 1 to 9.
                    int val = check(base_refernce - loop, Sum);
                    if (val != 0) {
                        s = loop + "," + (i - 1) + "," + val + "," + Must;
                        break Outer;
                    }
                    else{
                        // No single digit fills the gap, so the next smaller digit is tried.
                        break;
                    }
                }
            }
        }
        return s;
    }

    /**
     * Returns i in 0..9 with base + i == s, else 0; the caller treats 0 as no fit.
     */
    private int check(int base, int s) {
        int j = 0;
        for (int i = 0; i <= 9; i++) {
            if ((base + i) == s) {
                j = i;
                break;
            }
        }
        return j;
    }
}
