/*
 * Groups single-method callback interfaces that screens and adapters implement to pass clicks,
 * dialog results, scroll position, picked dates and times, and network changes back to their
 * owner. Because each interface has exactly one abstract method, a lambda or method reference can
 * implement it.
 */
package com.zalvovel.listners;

public class AppListeners {

    /**
     * Nested interfaces are implicitly static, so code can implement them without an instance of
     * AppListeners.
     */
    public interface DialogListener {
        void onSubmit(Object object);
    }

    public interface OnBottomReachedListener {
        void onBottomReached(Integer CurrentPosition);
    }

    public interface ReceiveDataFromFilterDialog {
        /**
         * Both the input string and the Object are passed through unchecked, so the receiver must
         * cast the object itself.
         */
        void onDataReceivedFromFilterDialog( String inputValue, Object object);
    }

    public interface DetailsAdapterListener {
        void appointmentOnClick(String type, int CurrentPos);
    }

    public interface DoctorConfirmationListener {
        void doctorConfirmationOnClick(String value, Object object);
    }

    public interface DialogDateTimeListener {
       void appointmentOnClick(String Type,int Position, Object object);
    }

    public interface PinCodeListener {
       void pinCodeOnClick(String Type);
    }

    public interface NewAppointmentListener {
       void onNewAppointmentListener(Object CurrentPos);
    }

    public interface getDateListener {
        	void OnGetDateListener(int year,int month,int dayOfMonth);
    }

    public interface getReminderTimeListener {
        	void OnGetReminderTimeListener(int hourOfDay,int minute);
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
