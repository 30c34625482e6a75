/*
 * Stand-in for the phone wallet's eID service interface (the wallet app is another company's,
 * not served). Stub is the in-process binder a service returns; asInterface gives it back.
 */
package com.huawei.wallet.eidcard.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface EidService extends IInterface {
    EidResponse sign(SignRequest request) throws RemoteException;

    EidResponse signApply(SignRequest request) throws RemoteException;

    EidResponse getAppeIDCode(SignRequest request) throws RemoteException;

    EidResponse authCode(SignRequest request) throws RemoteException;

    EidResponse createEID() throws RemoteException;

    EidResponse checkAvailable() throws RemoteException;

    EidResponse supportImageCompress() throws RemoteException;

    EidResponse walletVersion() throws RemoteException;

    abstract class Stub extends Binder implements EidService {
        private static final String DESCRIPTOR = "com.huawei.wallet.eidcard.service.EidService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EidService asInterface(IBinder binder) {
            return binder == null ? null : (EidService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
