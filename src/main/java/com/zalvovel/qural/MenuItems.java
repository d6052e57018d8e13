/*
 * Names the menu entries. The code here gives them no fields or behaviour, so each constant
 * differs only by name and by its ordinal, that is, its declaration order.
 */
package com.zalvovel.qural;

enum MenuItems {

    /**
     * Inserting or moving a constant shifts the ordinals of every constant after it.
     */
    Healthline,WritePrescription,Appointments,Patients,AddaDrug,QuralRewards,Favourites,MyProfile,
    Invite, Share,InviteFriends,MyClinics,Notifications,WorkList,MySignature,
    FrontOffice, About,MyFamily,MyPrescriptions,MyPharmacies,RecommendaDrug,MyDoctors,RecommendTests,Writeorder,MyStores,MyLabs,MyQRCode,AddbyScan,
    ScanpatientQR,PastLabOrders,ChangePassword,LabTestFavourites,Receptionist,MyDocuments,Dashboard,Tutorials,PastOrders,Logout,Exit,
    Settings,MedicationReminder, HealthCalculators,PendingOrders,SearchOrders,MyQrCode,Thyrocare,IdCard

}
