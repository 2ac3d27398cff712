package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import controls.PreviewCell;
import controls.UploadedItemCell;
import android.view.View;
import android.widget.Button;

import com.cymelia.mobileprint.models.jobs.JobPart;
import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import java.util.Map;

/**
 * Cloud jobs: upload, print on a cloud printer, documents, preview, conversion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApps.class)
public class CloudJobsTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudSession.startServer();
        CloudSession.placePhoneAt(43.157, -77.609);
        // The user allows notifications when the app asks at its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void printsADocumentOnACloudPrinter() throws Exception {
        CloudSession.signIn(AppHost.startPastEula(), server);
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Report.pdf", 2));

        // No default printer yet: the picker opens; the Workplace tab lists the printers near by.
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        picker.viewPager.setCurrentItem(2);
        CloudSession.click(picker, "Finance Mono");
        CloudSession.returnResult(print, picker);

        // Finance Mono requires a secure print passcode: its cell shows, named and required, with the options.
        View secure = print.findViewById(R.id.secure_print_dialog);
        CloudSession.await(secure::isShown);
        assertNotNull(CloudSession.find(secure, print.getString(R.string.SDE_SECURE_PRINT)));
        assertNotNull(CloudSession.find(secure, print.getString(R.string.SDE_REQUIRED)));
        assertTrue(print.findViewById(R.id.number_copies_layout).isShown());
        // A code under the printer's minimum is refused; a good one is taken.
        AlertDialog tooShort = LocalPrintingTest.enterPasscode(print, "12");
        assertTrue(tooShort.isShowing());
        tooShort.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LocalPrintingTest.enterPasscode(print, "4711");
        CloudSession.click(print, R.id.btnPrintJob);
        // Uploaded, then submitted: the server prints it on the printer picked, with the passcode.
        CloudSession.await(() -> "Report.pdf".equals(server.history("alice@example.com").get(0).get("Name")));
        Map<String, Object> printed = server.history("alice@example.com").get(0);
        assertEquals("Finance Mono", printed.get("DeviceName"));
        assertEquals("Printed", printed.get("StatusValue"));
        assertEquals("4711", server.printedOptions("alice@example.com", "Report.pdf").get("SecurePrintCode"));
        // The upload notification ends with the result.
        String submitted = print.getString(R.string.SDE_SUBMITTED3);
        CloudSession.await(() -> CloudSession.notification().contains(submitted));
        assertTrue(CloudSession.notification().contains("Report.pdf " + submitted));
    }

    @Test
    public void pullPrintUploadsTheJobToWaitForReleaseAtAnyPrinter() throws Exception {
        CloudSession.signIn(AppHost.startPastEula(), server);
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Minutes.pdf", 1));
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        CloudSession.clickFirstRowOf(picker, picker.getString(R.string.SDE_PULL_PRINTING));
        CloudSession.returnResult(print, picker);

        // The print button now uploads: the job is stored, and printed nowhere yet.
        assertEquals(print.getString(R.string.SDE_UPLOAD), ((Button) print.findViewById(R.id.btnPrintJob)).getText().toString());
        CloudSession.click(print, R.id.btnPrintJob);
        CloudSession.await(() -> server.documents("alice@example.com").containsKey("Minutes.pdf"));
        assertEquals("Uploaded", server.documents("alice@example.com").get("Minutes.pdf"));
        assertEquals("Receipts.pdf", server.history("alice@example.com").get(0).get("Name"));

        // From Documents, the uploaded document prints on a workplace printer, then the e-mailed Receipts.pdf on it too.
        PrintJobActivity again = tapInDocuments(CloudSession.next(print, HomeActivity.class), "Minutes.pdf");
        SearchDevicesActivity workplace = CloudSession.next(again, SearchDevicesActivity.class);
        workplace.viewPager.setCurrentItem(2);
        CloudSession.click(workplace, "Lobby Colour MFP");
        CloudSession.returnResult(again, workplace);
        CloudSession.click(again, R.id.btnPrintJob);
        CloudSession.await(() -> "Minutes.pdf".equals(server.history("alice@example.com").get(0).get("Name")));
        assertEquals("Lobby Colour MFP", server.history("alice@example.com").get(0).get("DeviceName"));
        PrintJobActivity receipts = tapInDocuments(CloudSession.next(again, HomeActivity.class), "Receipts.pdf");
        CloudSession.click(receipts, R.id.btnPrintJob);
        CloudSession.await(() -> "Receipts.pdf".equals(server.history("alice@example.com").get(0).get("Name")));
        assertEquals("Lobby Colour MFP", server.history("alice@example.com").get(0).get("DeviceName"));
    }

    @Test
    public void documentsListShowsDetailsOpensAndDeletesADocument() throws Exception {
        PhoneApps.install("com.example.pdfviewer", Intent.ACTION_VIEW, "application/pdf");
        HomeActivity home = CloudSession.signIn(AppHost.startPastEula(), server);
        CloudSession.click(home, R.id.btn_home_print);
        CloudSession.click(home.findViewById(R.id.print_from_options), home.getString(R.string.SDE_DOCUMENTS));
        Documents documents = CloudSession.next(home, Documents.class);

        // The job sent in by e-mail: its two parts; the details of the printed one say where.
        ExpandableListView list = documents.findViewById(R.id.document_list);
        CloudSession.await(() -> CloudSession.find(list, "Travel receipts") != null);
        list.expandGroup(0);
        CloudSession.await(() -> CloudSession.find(list, "Receipts.pdf") != null);
        UploadedItemCell part = CloudSession.ancestor(CloudSession.find(list, "Receipts.pdf"), UploadedItemCell.class);
        part.getOptionsMenuIcon().performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(R.id.menu_doc_details).isVisible());
        assertTrue(!menu.getMenu().findItem(R.id.menu_doc_delete).isVisible());
        menu.getMenu().performIdentifierAction(R.id.menu_doc_details, 0);
        DocumentDetailsActivity details = CloudSession.next(documents, DocumentDetailsActivity.class);
        CloudSession.await(() -> CloudSession.find(details.getWindow().getDecorView(), "Finance Mono") != null);

        // Tapping the document downloads it and hands it to the PDF viewer.
        details.findViewById(R.id.doc_info).performClick();
        Intent view = CloudSession.started(details);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File downloaded = new File(AppUtils.getDownloadDirectory(), "Receipts.pdf");
        assertEquals(view.getData().getLastPathSegment(), downloaded.getName());
        assertTrue(new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // Tapped, the part is printed on the public site picked: it waits there with a release code,
        // listed under Job status, Public.
        View row = CloudSession.find(list, "Receipts.pdf");
        list.performItemClick(row, list.getPositionForView(row), 0);
        PrintJobActivity print = CloudSession.next(documents, PrintJobActivity.class);
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        picker.viewPager.setCurrentItem(3);
        CloudSession.click(picker, "Library Print Point");
        CloudSession.returnResult(print, picker);
        CloudSession.click(print, R.id.btnPrintJob);
        CloudSession.await(() -> server.publicJobs("alice@example.com").containsKey("Receipts.pdf"));
        Map<String, Object> published = server.publicJobs("alice@example.com").get("Receipts.pdf");
        assertEquals("ps-2", published.get("SiteId"));
        assertTrue(((String) published.get("ConfirmationCode")).matches("\\d{6}"));
        HomeActivity back = CloudSession.next(print, HomeActivity.class);
        CloudSession.click(back, R.id.home_nav_job_status);
        JobStatusActivity status = CloudSession.next(back, JobStatusActivity.class);
        status.viewPager.setCurrentItem(2);
        CloudSession.await(() -> CloudSession.find(status.findViewById(R.id.public_activity_list), "Receipts.pdf") != null);

        // The whole job, printed from its details: the print screen's more-parts icon opens Selected documents.
        CloudSession.ancestor(CloudSession.find(list, "Travel receipts"), UploadedItemCell.class).getOptionsMenuIcon().performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_doc_details, 0);
        DocumentDetailsActivity jobDetails = CloudSession.next(documents, DocumentDetailsActivity.class);
        shadowOf(jobDetails).clickMenuItem(R.id.doc_menu_print);
        PrintJobActivity whole = CloudSession.next(jobDetails, PrintJobActivity.class);
        CloudSession.click(whole, R.id.more_jobs);
        DocumentsSelectedActivity parts = CloudSession.next(whole, DocumentsSelectedActivity.class);
        assertTrue(!parts.isFinishing());
        assertNotNull(CloudSession.find(parts.getWindow().getDecorView(), parts.getString(R.string.SDE_SELECTED_DOCUMENTS)));

        // The whole job is deleted from its row's menu, after confirming.
        UploadedItemCell job = CloudSession.ancestor(CloudSession.find(list, "Travel receipts"), UploadedItemCell.class);
        job.getOptionsMenuIcon().performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_doc_delete, 0);
        CloudSession.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CloudSession.await(() -> !server.documents("alice@example.com").containsKey("Receipts.pdf"));
        assertTrue(server.documents("alice@example.com").isEmpty());
    }

    @Test
    public void previewShowsThePagesOfAJobPart() throws Exception {
        // No app on the phone opens PDFs: the document's details open the cloud preview instead.
        DocumentDetailsActivity details = openDetails(CloudSession.signIn(AppHost.startPastEula(), server), "Receipts.pdf");
        details.findViewById(R.id.doc_info).performClick();
        PreviewActivity preview = CloudSession.next(details, PreviewActivity.class);
        ListView pages = preview.findViewById(R.id.preview_image_list);
        CloudSession.await(() -> pages.getAdapter() != null && pages.getChildCount() == 2);
        ImageView page = ((PreviewCell) pages.getChildAt(1)).getImageView();
        CloudSession.await(() -> page.getDrawable() instanceof BitmapDrawable);
        assertEquals(170, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutADefaultPrinterThePendingJobIsShownUntilAPrinterIsPicked() throws Exception {
        CloudSession.signIn(AppHost.startPastEula(), server);
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Agenda.pdf", 1));
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);

        // The search closed with none picked: the printer row asks for one, and a tap (on a phone
        // with a camera, which the row asks for) opens the search.
        picker.finish();
        CloudSession.giveCamera();
        CloudSession.returnResult(print, picker);
        assertNotNull(CloudSession.find(print.getWindow().getDecorView(), print.getString(R.string.SDE_TAP_SELECT_DEVICE)));
        CloudSession.click(print, print.getString(R.string.SDE_NO_DEVICE_SET));
        picker = CloudSession.next(print, SearchDevicesActivity.class);

        // Each tab of the picker shows the job waiting for a printer.
        for (int tab = 0; tab < 3; tab++) {
            picker.viewPager.setCurrentItem(tab);
            View page = picker.getSupportFragmentManager().getFragments().get(tab).getView();
            CloudSession.await(() -> CloudSession.find(page, "Agenda.pdf") != null);
        }
        // Picked, the print screen still holds the job, and shows the printer with its options.
        picker.viewPager.setCurrentItem(2);
        CloudSession.click(picker, "Warehouse Printer");
        CloudSession.returnResult(print, picker);
        CloudSession.await(() -> CloudSession.find(print.getWindow().getDecorView(), "Warehouse Printer") != null);
        assertNotNull(CloudSession.find(print.getWindow().getDecorView(), "Agenda.pdf"));
        CloudSession.await(() -> print.findViewById(R.id.number_copies_layout).isShown());
    }

    /** Home, Print, Documents, the part's row menu, Details. */
    private static DocumentDetailsActivity openDetails(HomeActivity home, String part) throws Exception {
        Documents documents = openDocuments(home);
        ExpandableListView list = documents.findViewById(R.id.document_list);
        list.expandGroup(0);
        CloudSession.await(() -> CloudSession.find(list, part) != null);
        CloudSession.ancestor(CloudSession.find(list, part), UploadedItemCell.class).getOptionsMenuIcon().performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_doc_details, 0);
        return CloudSession.next(documents, DocumentDetailsActivity.class);
    }

    /** Home, Print, Documents: the list once it holds its jobs. */
    private static Documents openDocuments(HomeActivity home) throws Exception {
        CloudSession.click(home, R.id.btn_home_print);
        CloudSession.click(home.findViewById(R.id.print_from_options), home.getString(R.string.SDE_DOCUMENTS));
        Documents documents = CloudSession.next(home, Documents.class);
        ExpandableListView list = documents.findViewById(R.id.document_list);
        CloudSession.await(() -> list.getAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        return documents;
    }

    /**
     * Opens Documents and taps the row of the part, scrolled into view: its print screen. A one-part job's row is the
     * part's. The list loads twice (cached, then fetched, in other orders), so the row is checked right before the tap.
     */
    private static PrintJobActivity tapInDocuments(HomeActivity home, String part) throws Exception {
        Documents documents = openDocuments(home);
        ExpandableListView list = documents.findViewById(R.id.document_list);
        CloudSession.await(() -> {
            for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
                for (int child = 0; child < list.getExpandableListAdapter().getChildrenCount(group); child++) {
                    if (part.equals(partAt(list, ExpandableListView.getPackedPositionForChild(group, child)))) {
                        list.expandGroup(group);
                        list.setSelectedChild(group, child, false);
                    }
                }
            }
            CloudSession.idle();
            TextView row = CloudSession.find(list, part);
            int flat = row == null ? -1 : list.getPositionForView(row);
            return flat >= 0 && part.equals(partAt(list, list.getExpandableListPosition(flat)))
                    && list.performItemClick(CloudSession.ancestor(row, UploadedItemCell.class), flat, 0);
        });
        return CloudSession.next(documents, PrintJobActivity.class);
    }

    /** The file name of the part at the packed position of the Documents list (a one-part job stands for its part). */
    private static String partAt(ExpandableListView list, long packed) {
        ExpandableListAdapter jobs = list.getExpandableListAdapter();
        int group = ExpandableListView.getPackedPositionGroup(packed);
        boolean isChild = ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD;
        if (!isChild && jobs.getChildrenCount(group) != 1) {
            return null;
        }
        return ((JobPart) jobs.getChild(group, isChild ? ExpandableListView.getPackedPositionChild(packed) : 0)).getFileName();
    }
}
