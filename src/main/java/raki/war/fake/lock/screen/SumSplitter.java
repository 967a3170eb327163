package raki.war.fake.lock.screen;

import android.content.Context;

public class SumSplitter {
    Context context;

    public SumSplitter(Context context) {
        this.context = context;
    }

    // Splits sum - must into a digit pressed repeatedly plus an optional extra digit;
    // returns "digit,repeats,must", "digit,repeats,extra,must", or "0,0,must" when nothing is
    // left after the must digit.
    public String split(int sum, int must) {

        String s = "0,0," + must;
        sum -= must;
        Outer:
        for (int digit = 9; digit > 0; digit--) {
            int multiple = digit;
            int i = 1;
            // While i != 1 the loop keeps going past sum, so the else branch ends each digit's
            // run.
            while (multiple <= sum || i != 1) {
                if (multiple == sum) {
                    s = digit + "," + i + "," + must;
                    break Outer;
                } else if (multiple <= sum) {
                    multiple = multiple + digit;
                    i++;
                } else {
                    // multiple - digit is the last multiple at or below sum; the gap is filled
                    // by one digit from 1 to 9.
                    int val = check(multiple - digit, sum);
                    if (val != 0) {
                        s = digit + "," + (i - 1) + "," + val + "," + must;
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
