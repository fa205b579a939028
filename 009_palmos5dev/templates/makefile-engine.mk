## Build rules for Palm OS Garnet projects; the settings come from the makefile that includes this.
## Device: the 68K code (m68k-palmos-gcc, build-prc) with the ARM native code
## (pacc, palink, palib) as an armc resource. Simulator: one DLL of all sources (gcc).
## Resources: PalmRC, PRCMerge.

CC = m68k-palmos-gcc
BUILD_PRC = build-prc
PACC = pacc
PALINK = palink
PALIB = palib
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
CFLAGS = $(MODE_FLAGS) $(addprefix -D,$(DEFINES)) $(addprefix -U,$(UNDEFINES)) $(LOCAL_INCLUDE_PATHS) $(PRE_INCLUDE_PATHS) $(WERROR) $(ADDITIONAL_COMPILER_FLAGS)
LDFLAGS = $(ADDITIONAL_LINK_LIBPATH) $(ADDITIONAL_LINK_LIBRARIES) $(ADDITIONAL_LINKER_FLAGS)
PNO_CFLAGS = $(MODE_FLAGS) $(addprefix -D,$(PNO_DEFINES)) $(addprefix -U,$(PNO_UNDEFINES)) $(PNO_LOCAL_INCLUDE_PATHS) $(PNO_PRE_INCLUDE_PATHS) $(ADDITIONAL_PNO_COMPILER_FLAGS)
PNO_LDFLAGS = $(ADDITIONAL_PNO_LINK_LIBPATH) $(ADDITIONAL_PNO_LINK_LIBRARIES) $(ADDITIONAL_PNO_LINKER_FLAGS)
SIM_CFLAGS = $(MODE_FLAGS) $(addprefix -D,$(SIM_DEFINES)) $(addprefix -U,$(SIM_UNDEFINES)) $(SIM_LOCAL_INCLUDE_PATHS) $(SIM_PRE_INCLUDE_PATHS) $(ADDITIONAL_SIM_COMPILER_FLAGS)
SIM_LDFLAGS = $(ADDITIONAL_SIM_LINK_LIBPATH) $(ADDITIONAL_SIM_LINK_LIBRARIES) $(ADDITIONAL_SIM_LINKER_FLAGS)
PRCFLAGS = $(if $(LOCALE),-locale $(LOCALE)) $(PRC_INCLUDES) $(ADDITIONAL_PRC_FLAGS)
DB_FLAGS = -dbName "$(DB_NAME)" -dbType $(DB_TYPE) -dbCreator $(CREATOR_ID) -dbVersion $(DATABASE_VERSION) \
	$(DATABASE_HIDDEN) $(DATABASE_BACKUP) $(DATABASE_PROTECT) $(DATABASE_RESET) $(DATABASE_BUNDLE)

OBJS = $(patsubst %.c,$(OBJ_DIR)/%.o,$(filter %.c,$(SOURCES)))
PNO_OBJS = $(patsubst %.c,$(OBJ_DIR)/%.arm.o,$(filter %.c,$(PNO_SOURCES)))
SIM_OBJS = $(patsubst %.c,$(OBJ_DIR)/%.sim.o,$(filter %.c,$(SOURCES) $(PNO_SOURCES)))
TRCS = $(patsubst %.xrd,$(OBJ_DIR)/%.trc,$(filter %.xrd,$(RESOURCES)))
# The ARM native code goes into the .prc as resource armc 1000 (build-prc names it by its file name)
ARMC = $(if $(PNO_SOURCES),$(OBJ_DIR)/armc03e8.bin)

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
	$(CC) $(CFLAGS) -c $< -o $@

$(OBJ_DIR)/%.arm.o: %.c
	@mkdir -p $(dir $@)
	$(PACC) $(PNO_CFLAGS) -c $< -o $@

$(OBJ_DIR)/%.sim.o: %.c
	@mkdir -p $(dir $@)
	$(SIM_CC) $(SIM_CFLAGS) -c $< -o $@

$(OBJ_DIR)/%.trc: %.xrd
	@mkdir -p $(dir $@)
	$(PALMRC) -p m68k $(PRCFLAGS) $< -o $@

$(OBJ_DIR)/armc03e8.bin: $(PNO_OBJS)
	$(PALINK) $(PNO_LDFLAGS) -o $@ $(PNO_OBJS)

# The linked 68K executable, kept beside the .prc for the debugger
$(OUTPUT_DIR)/$(ARTIFACT_NAME): $(OBJS)
	@mkdir -p $(dir $@)
	$(CC) $(MODE_FLAGS) -o $@ $(OBJS) $(LDFLAGS)

$(OBJ_DIR)/code.prc: $(OUTPUT_DIR)/$(ARTIFACT_NAME) $(ARMC)
	$(BUILD_PRC) -o $@ $(OUTPUT_DIR)/$(ARTIFACT_NAME) $(ARMC)

ifeq ($(TARGET_PLATFORM),Simulator)
$(OUTPUT_DIR)/$(ARTIFACT_NAME).prc: $(TRCS)
	@mkdir -p $(dir $@)
	$(PRCMERGE) $(DB_FLAGS) $(PRCMERGE_ONLY) $(PRCMERGE_OMIT) $(ADDITIONAL_PRCMERGE_FLAGS) -o $@ $(TRCS)
else
$(OUTPUT_DIR)/$(ARTIFACT_NAME).prc: $(OBJ_DIR)/code.prc $(TRCS)
	$(PRCMERGE) $(DB_FLAGS) $(PRCMERGE_ONLY) $(PRCMERGE_OMIT) $(ADDITIONAL_PRCMERGE_FLAGS) -o $@ $(OBJ_DIR)/code.prc $(TRCS)
endif

$(OUTPUT_DIR)/$(ARTIFACT_NAME).dll: $(SIM_OBJS)
	@mkdir -p $(dir $@)
	$(SIM_CC) -shared -o $@ $(SIM_OBJS) $(SIM_LDFLAGS)

$(OUTPUT_DIR)/$(ARTIFACT_NAME).pdb: $(TRCS)
	@mkdir -p $(dir $@)
	$(PRCMERGE) $(DB_FLAGS) -o $@ $(TRCS)

$(OUTPUT_DIR)/$(ARTIFACT_NAME).a: $(OBJS) $(PNO_OBJS)
	@mkdir -p $(dir $@)
	$(PALIB) $(ADDITIONAL_AR_FLAGS) -o $@ $(OBJS) $(PNO_OBJS)

$(OUTPUT_DIR)/$(ARTIFACT_NAME).lib: $(SIM_OBJS)
	@mkdir -p $(dir $@)
	$(PALIB) -o $@ $(SIM_OBJS)

clean:
	rm -rf $(OUTPUT_DIR)

.PHONY: all clean
