/*
 * Static helpers that each pass their arguments unchanged to a function in another class and
 * return that function's result. None of them adds logic or state, so their behaviour is entirely
 * that of the target functions.
 */
package com.cymelia.mobileprint;

public abstract class CoroutineFlowKt {
   /**
    * Builds a flow through createSimple; buildFlow below takes the same kind of block but goes
    * through createDelegating instead.
    */
   public static final Flow toFlow(BinaryFunction block) {
      return ConverterKt.createSimple(block);
   }

   public static final Flow transformFlow(Flow transformation, TernaryFunction tr) {
      return FlowOperatorsKt.transform(transformation, tr);
   }

   public static final Object collectFlow(Flow collection, FlowCollector colc, Continuation collec) {
      return FlowOperatorsKt.collect(collection, colc, collec);
   }

   public static final Flow flowOn(Flow flow, BinaryFunction context) {
      // Forwards to FlowMappingKt.map with the given function as its second argument.
      return FlowMappingKt.map(flow, context);
   }

   public static final Object emitAll(FlowCollector emit, Flow emitAll, Continuation all) {
      return FlowEmitKt.emitAll(emit, emitAll, all);
   }

   public static final Object emitFrom(FlowCollector emit, AsyncResult emitFrom, Continuation from) {
      return ResultEmitKt.emitFrom(emit, emitFrom, from);
   }

   public static final void closeChannel(FlowCollector closeChannel) {
      CollectorCloseKt.close(closeChannel);
   }

   public static final Object collectLatest(Flow collectLatest, Continuation latest) {
      return FlowLatestKt.collectLatest(collectLatest, latest);
   }

   public static final Flow buildFlow(BinaryFunction block) {
      return ConverterKt.createDelegating(block);
   }
}
