/*
 * Parcelable holder of three login flags. writeToParcel writes isRememberPassword, isAutoLogin and
 * isVerified in that order, each as a one-element boolean array. The private Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.huawei.rcs.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginCfg implements Parcelable
{
    public boolean isAutoLogin;

    public boolean isRememberPassword;

    public boolean isVerified;

    public static final Creator<LoginCfg> CREATOR = new Creator<LoginCfg>()
    {
        @Override
        public LoginCfg createFromParcel(Parcel source)
        {
            return new LoginCfg(source);
        }

        @Override
        public LoginCfg[] newArray(int size)
        {
            return new LoginCfg[size];
        }
    };

    private LoginCfg(Parcel source)
    {
        // One array is reused for all three reads. Its length must stay 1 to match what
        // writeToParcel wrote, and changing the order in either method would swap the flags.
        final boolean[] bArr = new boolean[1];
        source.readBooleanArray(bArr);
        this.isRememberPassword = bArr[0];

        source.readBooleanArray(bArr);
        this.isAutoLogin = bArr[0];

        source.readBooleanArray(bArr);
        this.isVerified = bArr[0];
    }

    public LoginCfg()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        final boolean[] bArr = new boolean[1];

        bArr[0] = this.isRememberPassword;
        dest.writeBooleanArray(bArr);

        bArr[0] = this.isAutoLogin;
        dest.writeBooleanArray(bArr);

        bArr[0] = this.isVerified;
        dest.writeBooleanArray(bArr);
    }
}
