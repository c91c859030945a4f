/*
 * Holds one Bluetooth scan result: the device, its signal strength, name, address and a decoded
 * state. Instances can be passed between Android components as a Parcelable, and CREATOR rebuilds
 * them through the Parcel constructor, which must read the fields in the same order writeToParcel
 * writes them.
 */
package app.bluetooth.scan;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class ScanDevice implements Parcelable {

    public int rssi;
    /**
     * This field is not written to the parcel, so an instance rebuilt from a Parcel has it null.
     */
    public ScanState scanState;
    public BluetoothDevice device;
    public String name;
    public String address;

    public static final Parcelable.Creator<ScanDevice> CREATOR = new Parcelable.Creator<ScanDevice>() {
        @Override
        public ScanDevice createFromParcel(Parcel source) {
            return new ScanDevice(source);
        }

        @Override
        public ScanDevice[] newArray(int size) {
            return new ScanDevice[size];
        }
    };

    public ScanDevice() {

    }

    public ScanDevice(BluetoothDevice device,int rssi) {
        this.device = device;
        this.rssi = rssi;
        address = device.getAddress();
        // device must be non-null here, and a device with no name gets an empty string, so name is
        // never null after this constructor.
        name = device.getName()==null?"":device.getName();
    }

    public ScanDevice(Parcel source) {
        // The read order is device, name, address, rssi, matching writeToParcel; changing one side
        // without the other misreads every field after it.
        device = source.readParcelable(BluetoothDevice.class.getClassLoader());
        name = source.readString();
        address = source.readString();
        rssi = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device,flags);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(rssi);
    }
}
