/*
 * Rebuilds a VODModel through its Parcel constructor and allocates typed arrays when Parcelable
 * lists are unpacked.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvolin.model.VODModel;

/**
 * VODModel's Parcelable factory.
 */
public final class VodModelCreator implements Parcelable.Creator<VODModel> {
    @Override
    public VODModel createFromParcel(Parcel parcel) {
        return new VODModel(parcel);
    }

    @Override
    public VODModel[] newArray(int size) {
        return new VODModel[size];
    }
}
