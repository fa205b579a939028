## Build rules for Palm OS Protein projects; the settings come from the makefile that includes this.
## Device: pacc, palink (with the module definition file, SLD_FILE), palib, pelf2bin.
## Simulator: gcc makes one DLL. Resources: PalmRC, PRCMerge.

PACC = pacc
PALINK = palink
PALIB = palib
PELF2BIN = pelf2bin
SIM_CC = gcc
PALMRC = PalmRC
PRCMERGE = PRCMerge

ifeq ($(TARGET_PLATFORM),Simulator)
ifeq ($(DEBUG_OR_RELEASE),Debug)
OUTPUT_DIR = $(DEBUG_SIMULATOR_OUTPUT_DIR)
else
OUTPUT_DIR = $(RELEASE_SIMULATOR_OUTPUT_DIR)
endif
else
ifeq ($(DEBUG_OR_RELEASE),Debug)
OUTPUT_DIR = $(DEBUG_DEVICE_OUTPUT_DIR)
else
OUTPUT_DIR = $(RELEASE_DEVICE_OUTPUT_DIR)
endif
endif
ifeq ($(DEBUG_OR_RELEASE),Debug)
MODE_FLAGS = -g -O0
else
MODE_FLAGS = -O2
endif
OBJ_DIR = $(OUTPUT_DIR)/obj

ifneq ($(WARNING_AS_ERROR),)
WERROR = -Werror
endif
ifeq ($(ENABLE_EXCEPTIONS),TRUE)
EXCEPTIONS = -ex
endif
ifeq ($(ENABLE_ASSERTIONS),FALSE)
ASSERTIONS = -DNDEBUG
endif
CFLAGS = $(MODE_FLAGS) $(addprefix -D,$(DEFINES)) $(addprefix -U,$(UNDEFINES)) $(LOCAL_INCLUDE_PATHS) $(PRE_INCLUDE_PATHS) $(WERROR) $(EXCEPTIONS) $(ASSERTIONS) $(ADDITIONAL_COMPILER_FLAGS)
LDFLAGS = $(LINKER_XREF) $(LINKER_MAP) $(LINKER_SYMBOLS) $(LINKER_LISTING) $(LINKER_LOCALS) \
	$(ADDITIONAL_LINK_LIBPATH) $(ADDITIONAL_LINK_LIBRARIES) $(ADDITIONAL_LINKER_FLAGS)
SIM_CFLAGS = $(MODE_FLAGS) $(addprefix -D,$(SIM_DEFINES)) $(addprefix -U,$(SIM_UNDEFINES)) $(SIM_LOCAL_INCLUDE_PATHS) $(SIM_PRE_INCLUDE_PATHS) $(ADDITIONAL_SIM_COMPILER_FLAGS)
SIM_LDFLAGS = $(ADDITIONAL_SIM_LINK_LIBPATH) $(ADDITIONAL_SIM_LINK_LIBRARIES) $(ADDITIONAL_SIM_LINKER_FLAGS)
PRCFLAGS = $(if $(LOCALE),-locale $(LOCALE)) $(PRC_INCLUDES) $(ADDITIONAL_PRC_FLAGS)
DB_FLAGS = -dbName "$(DB_NAME)" -dbType $(DB_TYPE) -dbCreator $(CREATOR_ID) -dbVersion $(DATABASE_VERSION) \
	$(DATABASE_HIDDEN) $(DATABASE_BACKUP) $(DATABASE_PROTECT) $(DATABASE_RESET) $(DATABASE_BUNDLE)

OBJS = $(patsubst %.c,$(OBJ_DIR)/%.o,$(filter %.c,$(SOURCES)))
SIM_OBJS = $(patsubst %.c,$(OBJ_DIR)/%.sim.o,$(filter %.c,$(SOURCES)))
TRCS = $(patsubst %.xrd,$(OBJ_DIR)/%.trc,$(filter %.xrd,$(RESOURCES)))

ifeq ($(PROJECT_TYPE),lib)
ifeq ($(TARGET_PLATFORM),Simulator)
ARTIFACT = $(OUTPUT_DIR)/$(ARTIFACT_NAME).lib
else
ARTIFACT = $(OUTPUT_DIR)/$(ARTIFACT_NAME).a
endif
else ifeq ($(PROJECT_TYPE),pdb)
ARTIFACT = $(OUTPUT_DIR)/$(ARTIFACT_NAME).pdb
else ifeq ($(TARGET_PLATFORM),Simulator)
ARTIFACT = $(OUTPUT_DIR)/$(ARTIFACT_NAME).prc $(OUTPUT_DIR)/$(ARTIFACT_NAME).dll
else
ARTIFACT = $(OUTPUT_DIR)/$(ARTIFACT_NAME).prc
endif

all: $(ARTIFACT)

$(OBJ_DIR)/%.o: %.c
	@mkdir -p $(dir $@)
	$(PACC) $(CFLAGS) -c $< -o $@

$(OBJ_DIR)/%.sim.o: %.c
	@mkdir -p $(dir $@)
	$(SIM_CC) $(SIM_CFLAGS) -c $< -o $@

$(OBJ_DIR)/%.trc: %.xrd
	@mkdir -p $(dir $@)
	$(PALMRC) -p arm $(PRCFLAGS) $< -o $@

# The linked ELF image, kept beside the .prc for the debugger
$(OUTPUT_DIR)/$(ARTIFACT_NAME).axf: $(OBJS) $(SLD_FILE)
	@mkdir -p $(dir $@)
	$(PALINK) $(LDFLAGS) -o $@ $(SLD_FILE) $(OBJS)

$(OBJ_DIR)/code.prc: $(OUTPUT_DIR)/$(ARTIFACT_NAME).axf
	$(PELF2BIN) -o $@ $<

ifeq ($(TARGET_PLATFORM),Simulator)
$(OUTPUT_DIR)/$(ARTIFACT_NAME).prc: $(TRCS)
	@mkdir -p $(dir $@)
	$(PRCMERGE) $(DB_FLAGS) $(PRCMERGE_ONLY) $(PRCMERGE_OMIT) $(ADDITIONAL_PRCMERGE_FLAGS) -o $@ $(TRCS)
else
$(OUTPUT_DIR)/$(ARTIFACT_NAME).prc: $(OBJ_DIR)/code.prc $(TRCS)
	$(PRCMERGE) $(DB_FLAGS) $(PRCMERGE_ONLY) $(PRCMERGE_OMIT) $(ADDITIONAL_PRCMERGE_FLAGS) -o $@ $(OBJ_DIR)/code.prc $(TRCS)
endif

$(OUTPUT_DIR)/$(ARTIFACT_NAME).dll: $(SIM_OBJS) $(SLD_FILE)
	@mkdir -p $(dir $@)
	$(SIM_CC) -shared -o $@ $(SIM_OBJS) $(SIM_LDFLAGS)

$(OUTPUT_DIR)/$(ARTIFACT_NAME).pdb: $(TRCS)
	@mkdir -p $(dir $@)
	$(PRCMERGE) $(DB_FLAGS) -o $@ $(TRCS)

$(OUTPUT_DIR)/$(ARTIFACT_NAME).a: $(OBJS)
	@mkdir -p $(dir $@)
	$(PALIB) $(ADDITIONAL_AR_FLAGS) -o $@ $(OBJS)

$(OUTPUT_DIR)/$(ARTIFACT_NAME).lib: $(SIM_OBJS)
	@mkdir -p $(dir $@)
	$(PALIB) -o $@ $(SIM_OBJS)

clean:
	rm -rf $(OUTPUT_DIR)

.PHONY: all clean
