/*
 * Maps each object of the linker script model to an EMF adapter by dispatching on its model type.
 * Constructing an instance records the shared model package, and isFactoryForType compares against
 * it to accept only that package or objects whose class belongs to it. When the AdapterFactoryImpl
 * base asks createAdapter for a target, the target goes through modelSwitch, whose case methods
 * each call one matching create method, with defaultCase calling createEObjectAdapter. Every
 * create method here returns null, so with the code shown the factory yields no adapter until a
 * subclass overrides the create methods for the types it needs.
 */
package org.eclipse.cdt.linkerscript.linkerScript.util;

import org.eclipse.cdt.linkerscript.linkerScript.AbsoluteCall;
import org.eclipse.cdt.linkerscript.linkerScript.AddrCall;
import org.eclipse.cdt.linkerscript.linkerScript.AlignCall;
import org.eclipse.cdt.linkerscript.linkerScript.AlignOfCall;
import org.eclipse.cdt.linkerscript.linkerScript.Assignment;
import org.eclipse.cdt.linkerscript.linkerScript.AssignmentHidden;
import org.eclipse.cdt.linkerscript.linkerScript.AssignmentProvide;
import org.eclipse.cdt.linkerscript.linkerScript.AssignmentProvideHidden;
import org.eclipse.cdt.linkerscript.linkerScript.AtCall;
import org.eclipse.cdt.linkerscript.linkerScript.BlockCall;
import org.eclipse.cdt.linkerscript.linkerScript.ConstantCall;
import org.eclipse.cdt.linkerscript.linkerScript.DataSegmentAlignCall;
import org.eclipse.cdt.linkerscript.linkerScript.DataSegmentEndCall;
import org.eclipse.cdt.linkerscript.linkerScript.DataSegmentRelroEndCall;
import org.eclipse.cdt.linkerscript.linkerScript.DefinedCall;
import org.eclipse.cdt.linkerscript.linkerScript.FileList;
import org.eclipse.cdt.linkerscript.linkerScript.FileListName;
import org.eclipse.cdt.linkerscript.linkerScript.InputSection;
import org.eclipse.cdt.linkerscript.linkerScript.InputSectionFile;
import org.eclipse.cdt.linkerscript.linkerScript.InputSectionWild;
import org.eclipse.cdt.linkerscript.linkerScript.LBinaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.LExpression;
import org.eclipse.cdt.linkerscript.linkerScript.LFeatureCall;
import org.eclipse.cdt.linkerscript.linkerScript.LNumberLiteral;
import org.eclipse.cdt.linkerscript.linkerScript.LParenthesizedExpression;
import org.eclipse.cdt.linkerscript.linkerScript.LTernaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.LUnaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.LVariable;
import org.eclipse.cdt.linkerscript.linkerScript.LengthCall;
import org.eclipse.cdt.linkerscript.linkerScript.LinkerScript;
import org.eclipse.cdt.linkerscript.linkerScript.LinkerScriptPackage;
import org.eclipse.cdt.linkerscript.linkerScript.LinkerScriptStatement;
import org.eclipse.cdt.linkerscript.linkerScript.LoadAddrCall;
import org.eclipse.cdt.linkerscript.linkerScript.Log2CeilCall;
import org.eclipse.cdt.linkerscript.linkerScript.MaxCall;
import org.eclipse.cdt.linkerscript.linkerScript.Memory;
import org.eclipse.cdt.linkerscript.linkerScript.MemoryCommand;
import org.eclipse.cdt.linkerscript.linkerScript.MinCall;
import org.eclipse.cdt.linkerscript.linkerScript.NextCall;
import org.eclipse.cdt.linkerscript.linkerScript.OriginCall;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSection;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionAlign;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionAlignExpression;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionAlignWithInput;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionCommand;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionConstraint;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionConstraintOnlyIfRO;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionConstraintOnlyIfRW;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionConstraintSpecial;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionType;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionTypeCopy;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionTypeDSect;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionTypeInfo;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionTypeNoLoad;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSectionTypeOverlay;
import org.eclipse.cdt.linkerscript.linkerScript.Phdr;
import org.eclipse.cdt.linkerscript.linkerScript.PhdrsCommand;
import org.eclipse.cdt.linkerscript.linkerScript.SectionsCommand;
import org.eclipse.cdt.linkerscript.linkerScript.SegmentStartCall;
import org.eclipse.cdt.linkerscript.linkerScript.SizeOfHeaders;
import org.eclipse.cdt.linkerscript.linkerScript.SizeofCall;
import org.eclipse.cdt.linkerscript.linkerScript.Statement;
import org.eclipse.cdt.linkerscript.linkerScript.StatementAssert;
import org.eclipse.cdt.linkerscript.linkerScript.StatementAssignment;
import org.eclipse.cdt.linkerscript.linkerScript.StatementConstructors;
import org.eclipse.cdt.linkerscript.linkerScript.StatementConstructorsSorted;
import org.eclipse.cdt.linkerscript.linkerScript.StatementCreateObjectSymbols;
import org.eclipse.cdt.linkerscript.linkerScript.StatementData;
import org.eclipse.cdt.linkerscript.linkerScript.StatementEntry;
import org.eclipse.cdt.linkerscript.linkerScript.StatementExtern;
import org.eclipse.cdt.linkerscript.linkerScript.StatementFill;
import org.eclipse.cdt.linkerscript.linkerScript.StatementForceCommonAllocation;
import org.eclipse.cdt.linkerscript.linkerScript.StatementGroup;
import org.eclipse.cdt.linkerscript.linkerScript.StatementInclude;
import org.eclipse.cdt.linkerscript.linkerScript.StatementInhibitCommonAllocation;
import org.eclipse.cdt.linkerscript.linkerScript.StatementInput;
import org.eclipse.cdt.linkerscript.linkerScript.StatementInputSection;
import org.eclipse.cdt.linkerscript.linkerScript.StatementMap;
import org.eclipse.cdt.linkerscript.linkerScript.StatementNoCrossRefs;
import org.eclipse.cdt.linkerscript.linkerScript.StatementNoCrossRefsTo;
import org.eclipse.cdt.linkerscript.linkerScript.StatementNop;
import org.eclipse.cdt.linkerscript.linkerScript.StatementOutput;
import org.eclipse.cdt.linkerscript.linkerScript.StatementOutputArch;
import org.eclipse.cdt.linkerscript.linkerScript.StatementOutputFormat;
import org.eclipse.cdt.linkerscript.linkerScript.StatementRegionAlias;
import org.eclipse.cdt.linkerscript.linkerScript.StatementSearchDir;
import org.eclipse.cdt.linkerscript.linkerScript.StatementStartup;
import org.eclipse.cdt.linkerscript.linkerScript.StatementTarget;
import org.eclipse.cdt.linkerscript.linkerScript.Wildcard;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * Subclass this and override only the create methods for the model types of interest; the switch
 * routes each target to those overrides, and the inherited AdapterFactoryImpl logic takes care of
 * attaching any non-null adapter to its target.
 */
public class LinkerScriptAdapterFactory extends AdapterFactoryImpl
{
  /**
   * Static, so every factory instance shares the same package reference for its identity checks;
   * this class writes it only in the constructor, and only while it is still null.
   */
  protected static LinkerScriptPackage modelPackage;

  /**
   * Each construction checks the shared field, so the package singleton is stored once and later
   * factories reuse that same reference instead of replacing it.
   */
  public LinkerScriptAdapterFactory()
  {
    // The guard keeps the first stored package, so the reference comparisons in isFactoryForType
    // see one stable object no matter how many factories exist.
    if (modelPackage == null)
    {
      modelPackage = LinkerScriptPackage.eINSTANCE;
    }
  }

  /**
   * Returns true for the package object itself, or for any EObject whose EClass is declared in
   * that same package, comparing by reference; everything else, null included, gives false. For
   * example, a parsed LinkerScript node whose eClass().getEPackage() is the stored package gives
   * true, while a plain String or an EObject from another EMF package gives false.
   */
  @Override
  public boolean isFactoryForType(Object object)
  {
    // Identity test rather than equals, so a package passed as a type key matches only if it is
    // the very instance stored by the constructor.
    if (object == modelPackage)
    {
      return true;
    }
    // Null and any value that is not an EObject skip this branch, because instanceof is false for
    // them.
    if (object instanceof EObject)
    {
      // The object's metaclass package is compared by reference, so an instance of a class from a
      // different EPackage is rejected even if its class has a similar name.
      if (((EObject)object).eClass().getEPackage() == modelPackage)
      {
        return true;
      }
      return false;
    }
    // Reached for null and for any non-EObject value that is not the package itself.
    return false;
  }

  /**
   * Dispatcher used by createAdapter: each case override ignores its argument and returns whatever
   * its matching create method yields. Because the anonymous class calls the create methods
   * through the enclosing factory instance, overrides in a subclass of the factory take effect
   * here without touching the switch. The field is initialized per instance, not shared like
   * modelPackage.
   */
  protected LinkerScriptSwitch<Adapter> modelSwitch =
    new LinkerScriptSwitch<Adapter>()
    {
      // The node argument is unused because the adapter is chosen by model type alone, not by the
      // node's content; the result of createLinkerScriptAdapter is passed back unchanged.
      @Override
      public Adapter caseLinkerScript(LinkerScript object)
      {
        return createLinkerScriptAdapter();
      }

      @Override
      public Adapter caseLinkerScriptStatement(LinkerScriptStatement object)
      {
        return createLinkerScriptStatementAdapter();
      }

      @Override
      public Adapter caseStatement(Statement object)
      {
        return createStatementAdapter();
      }

      @Override
      public Adapter caseFileList(FileList object)
      {
        return createFileListAdapter();
      }

      @Override
      public Adapter caseFileListName(FileListName object)
      {
        return createFileListNameAdapter();
      }

      @Override
      public Adapter casePhdrsCommand(PhdrsCommand object)
      {
        return createPhdrsCommandAdapter();
      }

      @Override
      public Adapter casePhdr(Phdr object)
      {
        return createPhdrAdapter();
      }

      @Override
      public Adapter caseSectionsCommand(SectionsCommand object)
      {
        return createSectionsCommandAdapter();
      }

      @Override
      public Adapter caseOutputSectionCommand(OutputSectionCommand object)
      {
        return createOutputSectionCommandAdapter();
      }

      @Override
      public Adapter caseOutputSection(OutputSection object)
      {
        return createOutputSectionAdapter();
      }

      @Override
      public Adapter caseOutputSectionAlign(OutputSectionAlign object)
      {
        return createOutputSectionAlignAdapter();
      }

      @Override
      public Adapter caseOutputSectionConstraint(OutputSectionConstraint object)
      {
        return createOutputSectionConstraintAdapter();
      }

      @Override
      public Adapter caseOutputSectionType(OutputSectionType object)
      {
        return createOutputSectionTypeAdapter();
      }

      @Override
      public Adapter caseAssignment(Assignment object)
      {
        return createAssignmentAdapter();
      }

      @Override
      public Adapter caseInputSection(InputSection object)
      {
        return createInputSectionAdapter();
      }

      @Override
      public Adapter caseWildcard(Wildcard object)
      {
        return createWildcardAdapter();
      }

      @Override
      public Adapter caseMemoryCommand(MemoryCommand object)
      {
        return createMemoryCommandAdapter();
      }

      @Override
      public Adapter caseMemory(Memory object)
      {
        return createMemoryAdapter();
      }

      // Expression nodes such as operations, variables, calls and literals also have their own
      // cases further down; which case the switch tries for a given node is decided inside
      // LinkerScriptSwitch, not in this factory.
      @Override
      public Adapter caseLExpression(LExpression object)
      {
        return createLExpressionAdapter();
      }

      @Override
      public Adapter caseStatementAssignment(StatementAssignment object)
      {
        return createStatementAssignmentAdapter();
      }

      @Override
      public Adapter caseStatementStartup(StatementStartup object)
      {
        return createStatementStartupAdapter();
      }

      @Override
      public Adapter caseStatementEntry(StatementEntry object)
      {
        return createStatementEntryAdapter();
      }

      @Override
      public Adapter caseStatementAssert(StatementAssert object)
      {
        return createStatementAssertAdapter();
      }

      @Override
      public Adapter caseStatementTarget(StatementTarget object)
      {
        return createStatementTargetAdapter();
      }

      @Override
      public Adapter caseStatementSearchDir(StatementSearchDir object)
      {
        return createStatementSearchDirAdapter();
      }

      @Override
      public Adapter caseStatementOutput(StatementOutput object)
      {
        return createStatementOutputAdapter();
      }

      @Override
      public Adapter caseStatementOutputFormat(StatementOutputFormat object)
      {
        return createStatementOutputFormatAdapter();
      }

      @Override
      public Adapter caseStatementOutputArch(StatementOutputArch object)
      {
        return createStatementOutputArchAdapter();
      }

      @Override
      public Adapter caseStatementForceCommonAllocation(StatementForceCommonAllocation object)
      {
        return createStatementForceCommonAllocationAdapter();
      }

      @Override
      public Adapter caseStatementInhibitCommonAllocation(StatementInhibitCommonAllocation object)
      {
        return createStatementInhibitCommonAllocationAdapter();
      }

      @Override
      public Adapter caseStatementInput(StatementInput object)
      {
        return createStatementInputAdapter();
      }

      @Override
      public Adapter caseStatementGroup(StatementGroup object)
      {
        return createStatementGroupAdapter();
      }

      @Override
      public Adapter caseStatementMap(StatementMap object)
      {
        return createStatementMapAdapter();
      }

      @Override
      public Adapter caseStatementNoCrossRefs(StatementNoCrossRefs object)
      {
        return createStatementNoCrossRefsAdapter();
      }

      @Override
      public Adapter caseStatementNoCrossRefsTo(StatementNoCrossRefsTo object)
      {
        return createStatementNoCrossRefsToAdapter();
      }

      @Override
      public Adapter caseStatementExtern(StatementExtern object)
      {
        return createStatementExternAdapter();
      }

      @Override
      public Adapter caseStatementInclude(StatementInclude object)
      {
        return createStatementIncludeAdapter();
      }

      @Override
      public Adapter caseStatementRegionAlias(StatementRegionAlias object)
      {
        return createStatementRegionAliasAdapter();
      }

      @Override
      public Adapter caseStatementNop(StatementNop object)
      {
        return createStatementNopAdapter();
      }

      // Like every case here, this one only forwards to its create method, so changing what an
      // align expression section gets means overriding createOutputSectionAlignExpressionAdapter,
      // not this case.
      @Override
      public Adapter caseOutputSectionAlignExpression(OutputSectionAlignExpression object)
      {
        return createOutputSectionAlignExpressionAdapter();
      }

      @Override
      public Adapter caseOutputSectionAlignWithInput(OutputSectionAlignWithInput object)
      {
        return createOutputSectionAlignWithInputAdapter();
      }

      @Override
      public Adapter caseOutputSectionConstraintOnlyIfRO(OutputSectionConstraintOnlyIfRO object)
      {
        return createOutputSectionConstraintOnlyIfROAdapter();
      }

      @Override
      public Adapter caseOutputSectionConstraintOnlyIfRW(OutputSectionConstraintOnlyIfRW object)
      {
        return createOutputSectionConstraintOnlyIfRWAdapter();
      }

      @Override
      public Adapter caseOutputSectionConstraintSpecial(OutputSectionConstraintSpecial object)
      {
        return createOutputSectionConstraintSpecialAdapter();
      }

      @Override
      public Adapter caseOutputSectionTypeNoLoad(OutputSectionTypeNoLoad object)
      {
        return createOutputSectionTypeNoLoadAdapter();
      }

      @Override
      public Adapter caseOutputSectionTypeDSect(OutputSectionTypeDSect object)
      {
        return createOutputSectionTypeDSectAdapter();
      }

      @Override
      public Adapter caseOutputSectionTypeCopy(OutputSectionTypeCopy object)
      {
        return createOutputSectionTypeCopyAdapter();
      }

      @Override
      public Adapter caseOutputSectionTypeInfo(OutputSectionTypeInfo object)
      {
        return createOutputSectionTypeInfoAdapter();
      }

      @Override
      public Adapter caseOutputSectionTypeOverlay(OutputSectionTypeOverlay object)
      {
        return createOutputSectionTypeOverlayAdapter();
      }

      @Override
      public Adapter caseStatementCreateObjectSymbols(StatementCreateObjectSymbols object)
      {
        return createStatementCreateObjectSymbolsAdapter();
      }

      @Override
      public Adapter caseStatementConstructors(StatementConstructors object)
      {
        return createStatementConstructorsAdapter();
      }

      @Override
      public Adapter caseStatementConstructorsSorted(StatementConstructorsSorted object)
      {
        return createStatementConstructorsSortedAdapter();
      }

      @Override
      public Adapter caseStatementData(StatementData object)
      {
        return createStatementDataAdapter();
      }

      @Override
      public Adapter caseStatementFill(StatementFill object)
      {
        return createStatementFillAdapter();
      }

      @Override
      public Adapter caseStatementInputSection(StatementInputSection object)
      {
        return createStatementInputSectionAdapter();
      }

      // The three assignment variants (hidden, provide, provide hidden) each map to their own
      // create method, so a subclass can give them different adapters or the same one.
      @Override
      public Adapter caseAssignmentHidden(AssignmentHidden object)
      {
        return createAssignmentHiddenAdapter();
      }

      @Override
      public Adapter caseAssignmentProvide(AssignmentProvide object)
      {
        return createAssignmentProvideAdapter();
      }

      @Override
      public Adapter caseAssignmentProvideHidden(AssignmentProvideHidden object)
      {
        return createAssignmentProvideHiddenAdapter();
      }

      @Override
      public Adapter caseInputSectionFile(InputSectionFile object)
      {
        return createInputSectionFileAdapter();
      }

      @Override
      public Adapter caseInputSectionWild(InputSectionWild object)
      {
        return createInputSectionWildAdapter();
      }

      // Operation cases for ternary, binary and unary nodes follow the same pattern; none of them
      // inspects operands, so the adapter cannot depend on the expression's shape.
      @Override
      public Adapter caseLTernaryOperation(LTernaryOperation object)
      {
        return createLTernaryOperationAdapter();
      }

      @Override
      public Adapter caseLBinaryOperation(LBinaryOperation object)
      {
        return createLBinaryOperationAdapter();
      }

      @Override
      public Adapter caseLUnaryOperation(LUnaryOperation object)
      {
        return createLUnaryOperationAdapter();
      }

      @Override
      public Adapter caseLVariable(LVariable object)
      {
        return createLVariableAdapter();
      }

      @Override
      public Adapter caseLParenthesizedExpression(LParenthesizedExpression object)
      {
        return createLParenthesizedExpressionAdapter();
      }

      @Override
      public Adapter caseSizeOfHeaders(SizeOfHeaders object)
      {
        return createSizeOfHeadersAdapter();
      }

      @Override
      public Adapter caseLengthCall(LengthCall object)
      {
        return createLengthCallAdapter();
      }

      @Override
      public Adapter caseOriginCall(OriginCall object)
      {
        return createOriginCallAdapter();
      }

      @Override
      public Adapter caseAlignCall(AlignCall object)
      {
        return createAlignCallAdapter();
      }

      @Override
      public Adapter caseSizeofCall(SizeofCall object)
      {
        return createSizeofCallAdapter();
      }

      @Override
      public Adapter caseNextCall(NextCall object)
      {
        return createNextCallAdapter();
      }

      @Override
      public Adapter caseDefinedCall(DefinedCall object)
      {
        return createDefinedCallAdapter();
      }

      @Override
      public Adapter caseAlignOfCall(AlignOfCall object)
      {
        return createAlignOfCallAdapter();
      }

      @Override
      public Adapter caseAddrCall(AddrCall object)
      {
        return createAddrCallAdapter();
      }

      @Override
      public Adapter caseLoadAddrCall(LoadAddrCall object)
      {
        return createLoadAddrCallAdapter();
      }

      @Override
      public Adapter caseConstantCall(ConstantCall object)
      {
        return createConstantCallAdapter();
      }

      @Override
      public Adapter caseAbsoluteCall(AbsoluteCall object)
      {
        return createAbsoluteCallAdapter();
      }

      @Override
      public Adapter caseDataSegmentAlignCall(DataSegmentAlignCall object)
      {
        return createDataSegmentAlignCallAdapter();
      }

      @Override
      public Adapter caseDataSegmentRelroEndCall(DataSegmentRelroEndCall object)
      {
        return createDataSegmentRelroEndCallAdapter();
      }

      @Override
      public Adapter caseDataSegmentEndCall(DataSegmentEndCall object)
      {
        return createDataSegmentEndCallAdapter();
      }

      @Override
      public Adapter caseSegmentStartCall(SegmentStartCall object)
      {
        return createSegmentStartCallAdapter();
      }

      @Override
      public Adapter caseBlockCall(BlockCall object)
      {
        return createBlockCallAdapter();
      }

      @Override
      public Adapter caseMaxCall(MaxCall object)
      {
        return createMaxCallAdapter();
      }

      @Override
      public Adapter caseMinCall(MinCall object)
      {
        return createMinCallAdapter();
      }

      @Override
      public Adapter caseLog2CeilCall(Log2CeilCall object)
      {
        return createLog2CeilCallAdapter();
      }

      @Override
      public Adapter caseAtCall(AtCall object)
      {
        return createAtCallAdapter();
      }

      @Override
      public Adapter caseLFeatureCall(LFeatureCall object)
      {
        return createLFeatureCallAdapter();
      }

      // Last type-specific case; number literals get the result of createLNumberLiteralAdapter,
      // which is null unless overridden.
      @Override
      public Adapter caseLNumberLiteral(LNumberLiteral object)
      {
        return createLNumberLiteralAdapter();
      }

      // Used for targets the switch sends to its default path; it returns createEObjectAdapter,
      // which is null here, so such objects get no adapter unless that method is overridden.
      @Override
      public Adapter defaultCase(EObject object)
      {
        return createEObjectAdapter();
      }
    };

  /**
   * Invoked by the AdapterFactoryImpl base when an adapter must be made for a target. The target
   * must be an EObject, since the cast throws ClassCastException for any other Notifier. With only
   * the cases and create methods shown, every path yields null.
   */
  @Override
  public Adapter createAdapter(Notifier target)
  {
    // The cast happens before dispatch, so a non-EObject Notifier fails here rather than reaching
    // the switch.
    return modelSwitch.doSwitch((EObject)target);
  }

  /**
   * Returns null so the root script node gets no adapter by default; a subclass overrides this to
   * supply one, and caseLinkerScript hands that result straight back through the switch.
   */
  public Adapter createLinkerScriptAdapter()
  {
    return null;
  }

  /**
   * Called from caseLinkerScriptStatement; overriding it affects only targets the switch routes to
   * that case.
   */
  public Adapter createLinkerScriptStatementAdapter()
  {
    return null;
  }

  /**
   * Called from caseStatement; a subclass that wants one adapter for many statement kinds can
   * override this together with the more specific statement create methods, since each of those
   * has its own case.
   */
  public Adapter createStatementAdapter()
  {
    return null;
  }

  public Adapter createFileListAdapter()
  {
    return null;
  }

  public Adapter createFileListNameAdapter()
  {
    return null;
  }

  public Adapter createPhdrsCommandAdapter()
  {
    return null;
  }

  public Adapter createPhdrAdapter()
  {
    return null;
  }

  public Adapter createSectionsCommandAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionCommandAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionAlignAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionConstraintAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionTypeAdapter()
  {
    return null;
  }

  /**
   * Called from caseAssignment; the hidden and provide variants have separate create methods
   * further down, so overriding this alone leaves those at null when the switch routes to their
   * own cases.
   */
  public Adapter createAssignmentAdapter()
  {
    return null;
  }

  public Adapter createInputSectionAdapter()
  {
    return null;
  }

  public Adapter createWildcardAdapter()
  {
    return null;
  }

  public Adapter createMemoryCommandAdapter()
  {
    return null;
  }

  public Adapter createMemoryAdapter()
  {
    return null;
  }

  /**
   * Called from caseLExpression; the concrete expression kinds each have their own create method
   * as well, so a subclass covering all expressions has to consider both this method and those.
   */
  public Adapter createLExpressionAdapter()
  {
    return null;
  }

  public Adapter createStatementAssignmentAdapter()
  {
    return null;
  }

  public Adapter createStatementStartupAdapter()
  {
    return null;
  }

  public Adapter createStatementEntryAdapter()
  {
    return null;
  }

  public Adapter createStatementAssertAdapter()
  {
    return null;
  }

  public Adapter createStatementTargetAdapter()
  {
    return null;
  }

  public Adapter createStatementSearchDirAdapter()
  {
    return null;
  }

  public Adapter createStatementOutputAdapter()
  {
    return null;
  }

  public Adapter createStatementOutputFormatAdapter()
  {
    return null;
  }

  public Adapter createStatementOutputArchAdapter()
  {
    return null;
  }

  public Adapter createStatementForceCommonAllocationAdapter()
  {
    return null;
  }

  public Adapter createStatementInhibitCommonAllocationAdapter()
  {
    return null;
  }

  public Adapter createStatementInputAdapter()
  {
    return null;
  }

  public Adapter createStatementGroupAdapter()
  {
    return null;
  }

  public Adapter createStatementMapAdapter()
  {
    return null;
  }

  public Adapter createStatementNoCrossRefsAdapter()
  {
    return null;
  }

  public Adapter createStatementNoCrossRefsToAdapter()
  {
    return null;
  }

  public Adapter createStatementExternAdapter()
  {
    return null;
  }

  public Adapter createStatementIncludeAdapter()
  {
    return null;
  }

  public Adapter createStatementRegionAliasAdapter()
  {
    return null;
  }

  /**
   * Called from caseStatementNop; a null result, as here, means no adapter is produced for that
   * statement through this case.
   */
  public Adapter createStatementNopAdapter()
  {
    return null;
  }

  /**
   * Called from caseOutputSectionAlignExpression; its sibling
   * createOutputSectionAlignWithInputAdapter is a separate hook, so the two align forms can be
   * adapted differently.
   */
  public Adapter createOutputSectionAlignExpressionAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionAlignWithInputAdapter()
  {
    return null;
  }

  /**
   * The three section constraint hooks (only if read-only, only if read-write, special) are
   * independent; each returns null until overridden.
   */
  public Adapter createOutputSectionConstraintOnlyIfROAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionConstraintOnlyIfRWAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionConstraintSpecialAdapter()
  {
    return null;
  }

  /**
   * The output section type hooks for no-load, dsect, copy, info and overlay each back one case in
   * the switch; overriding one does not change the others.
   */
  public Adapter createOutputSectionTypeNoLoadAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionTypeDSectAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionTypeCopyAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionTypeInfoAdapter()
  {
    return null;
  }

  public Adapter createOutputSectionTypeOverlayAdapter()
  {
    return null;
  }

  public Adapter createStatementCreateObjectSymbolsAdapter()
  {
    return null;
  }

  public Adapter createStatementConstructorsAdapter()
  {
    return null;
  }

  public Adapter createStatementConstructorsSortedAdapter()
  {
    return null;
  }

  public Adapter createStatementDataAdapter()
  {
    return null;
  }

  public Adapter createStatementFillAdapter()
  {
    return null;
  }

  public Adapter createStatementInputSectionAdapter()
  {
    return null;
  }

  /**
   * Called from caseAssignmentHidden; independent of createAssignmentAdapter, so a subclass
   * decides separately whether hidden assignments get an adapter.
   */
  public Adapter createAssignmentHiddenAdapter()
  {
    return null;
  }

  public Adapter createAssignmentProvideAdapter()
  {
    return null;
  }

  public Adapter createAssignmentProvideHiddenAdapter()
  {
    return null;
  }

  public Adapter createInputSectionFileAdapter()
  {
    return null;
  }

  public Adapter createInputSectionWildAdapter()
  {
    return null;
  }

  /**
   * Called from caseLTernaryOperation; the switch passes the whole node to the case, but only its
   * type reaches this method, which takes no parameters.
   */
  public Adapter createLTernaryOperationAdapter()
  {
    return null;
  }

  public Adapter createLBinaryOperationAdapter()
  {
    return null;
  }

  public Adapter createLUnaryOperationAdapter()
  {
    return null;
  }

  public Adapter createLVariableAdapter()
  {
    return null;
  }

  public Adapter createLParenthesizedExpressionAdapter()
  {
    return null;
  }

  public Adapter createSizeOfHeadersAdapter()
  {
    return null;
  }

  /**
   * Called from caseLengthCall; like the other call hooks from here down, it receives no node and
   * so can only return an adapter chosen by type.
   */
  public Adapter createLengthCallAdapter()
  {
    return null;
  }

  public Adapter createOriginCallAdapter()
  {
    return null;
  }

  public Adapter createAlignCallAdapter()
  {
    return null;
  }

  public Adapter createSizeofCallAdapter()
  {
    return null;
  }

  public Adapter createNextCallAdapter()
  {
    return null;
  }

  public Adapter createDefinedCallAdapter()
  {
    return null;
  }

  public Adapter createAlignOfCallAdapter()
  {
    return null;
  }

  public Adapter createAddrCallAdapter()
  {
    return null;
  }

  public Adapter createLoadAddrCallAdapter()
  {
    return null;
  }

  public Adapter createConstantCallAdapter()
  {
    return null;
  }

  public Adapter createAbsoluteCallAdapter()
  {
    return null;
  }

  /**
   * The three data segment call hooks (align, relro end, end) are separate methods, each called
   * from its own case in the switch.
   */
  public Adapter createDataSegmentAlignCallAdapter()
  {
    return null;
  }

  public Adapter createDataSegmentRelroEndCallAdapter()
  {
    return null;
  }

  public Adapter createDataSegmentEndCallAdapter()
  {
    return null;
  }

  public Adapter createSegmentStartCallAdapter()
  {
    return null;
  }

  public Adapter createBlockCallAdapter()
  {
    return null;
  }

  public Adapter createMaxCallAdapter()
  {
    return null;
  }

  public Adapter createMinCallAdapter()
  {
    return null;
  }

  public Adapter createLog2CeilCallAdapter()
  {
    return null;
  }

  public Adapter createAtCallAdapter()
  {
    return null;
  }

  /**
   * Called from caseLFeatureCall; returns null unless a subclass supplies an adapter for feature
   * call nodes.
   */
  public Adapter createLFeatureCallAdapter()
  {
    return null;
  }

  public Adapter createLNumberLiteralAdapter()
  {
    return null;
  }

  /**
   * Backs defaultCase, so it is the hook for any target the switch does not send to a
   * type-specific case; overriding it gives such objects an adapter instead of null.
   */
  public Adapter createEObjectAdapter()
  {
    return null;
  }

}
