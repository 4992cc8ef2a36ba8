package com.app.quantum.base;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.app.quantum.model.FailureResponse;

/**
 * A MediatorLiveData that also hands API failures and errors to the observers its subclass names.
 */
public abstract class RichMediatorLiveData<T> extends MediatorLiveData<T> {

    public abstract Observer<FailureResponse> getFailureObserver();

    public abstract Observer<Throwable> getErrorObserver();

    public void setFailure(FailureResponse failureResponse) {
        getFailureObserver().onChanged(failureResponse);
    }

    public void setError(Throwable t) {
        getErrorObserver().onChanged(t);
    }
}
