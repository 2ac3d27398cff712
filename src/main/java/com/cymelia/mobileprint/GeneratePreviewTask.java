/*
 * Runs one preview request for a job on whatever thread calls run. An error response is reported
 * to the optional listener as a GeneratePreview failure. A good response body is parsed and kept
 * in preview, then passed to onPreviewGenerated.
 */
package com.cymelia.mobileprint;

public class GeneratePreviewTask implements Runnable {
   private PreviewResult preview;
   private String jobId;
   private PreviewOptions options;
   private PreviewCallback listener;
   private RestClient client;

   public GeneratePreviewTask(RestClient client, String jobId, PreviewOptions options, PreviewCallback listener) {
      this.jobId = jobId;
      this.options = options;
      this.listener = listener;
      this.client = client;
   }

   @Override
   public void run() {
      PreviewRequest request = new PreviewRequest(this.client);
      HttpResponse response = request.execute(jobId, options);
      if (ResponseUtils.isError(response)) {
         // With a null listener the outcome is only stored, or dropped on error.
         if (this.listener != null) {
            this.listener.onTaskFailed(ServiceRequestType.GeneratePreview, RequestHelper.toResponseResult(response));
         }
      } else {
         this.preview = PreviewResultParser.parsePreviewResult(response.getBodyText());
         if (this.listener != null) {
            this.listener.onPreviewGenerated(this.preview);
         }
      }

   }
}
