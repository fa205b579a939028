## Build rules for Palm OS 68K projects; the settings come from the makefile that includes this.
## Tools: m68k-palmos-gcc, m68k-palmos-ar, build-prc, PalmRC, PRCMerge.

CC = m68k-palmos-gcc
AR = m68k-palmos-ar
BUILD_PRC = build-prc
PALMRC = PalmRC
PRCMERGE = PRCMerge

ifeq ($(DEBUG_OR_RELEASE),Debug)
OUTPUT_DIR = $(DEBUG_DEVICE_OUTPUT_DIR)
MODE_FLAGS = -g -O0
else
OUTPUT_DIR = $(RELEASE_DEVICE_OUTPUT_DIR)
MODE_FLAGS = -O2
endif
OBJ_DIR = $(OUTPUT_DIR)/obj

ifneq ($(WARNING_AS_ERROR),)
WERROR = -Werror
endif
CFLAGS = $(MODE_FLAGS) $(addprefix -D,$(DEFINES)) $(addprefix -U,$(UNDEFINES)) $(LOCAL_INCLUDE_PATHS) $(PRE_INCLUDE_PATHS) $(WERROR) $(ADDITIONAL_COMPILER_FLAGS)
LDFLAGS = $(ADDITIONAL_LINK_LIBPATH) $(ADDITIONAL_LINK_LIBRARIES) $(ADDITIONAL_LINKER_FLAGS)
PRCFLAGS = -p m68k $(if $(LOCALE),-locale $(LOCALE)) $(PRC_INCLUDES) $(ADDITIONAL_PRC_FLAGS)
DB_FLAGS = -dbName "$(DB_NAME)" -dbType $(DB_TYPE) -dbCreator $(CREATOR_ID) -dbVersion $(DATABASE_VERSION) \
	$(DATABASE_HIDDEN) $(DATABASE_BACKUP) $(DATABASE_PROTECT) $(DATABASE_RESET) $(DATABASE_BUNDLE)

# The definition file of the code sections: the shared library's, else Sections.def when present
DEF_FILE = $(if $(SLIB_DEF_FILE),$(SLIB_DEF_FILE),$(wildcard Sections.def))

OBJS = $(patsubst %.c,$(OBJ_DIR)/%.o,$(filter %.c,$(SOURCES)))
TRCS = $(patsubst %.xrd,$(OBJ_DIR)/%.trc,$(filter %.xrd,$(RESOURCES)))

ifeq ($(PROJECT_TYPE),lib)
ARTIFACT = $(OUTPUT_DIR)/$(ARTIFACT_NAME).a
else ifeq ($(PROJECT_TYPE),pdb)
ARTIFACT = $(OUTPUT_DIR)/$(ARTIFACT_NAME).pdb
else
ARTIFACT = $(OUTPUT_DIR)/$(ARTIFACT_NAME).prc
endif

all: $(ARTIFACT)

$(OBJ_DIR)/%.o: %.c
	@mkdir -p $(dir $@)
	$(CC) $(CFLAGS) -c $< -o $@

$(OBJ_DIR)/%.trc: %.xrd
	@mkdir -p $(dir $@)
	$(PALMRC) $(PRCFLAGS) $< -o $@

# The linked 68K executable, kept beside the .prc for the debugger
$(OUTPUT_DIR)/$(ARTIFACT_NAME): $(OBJS)
	@mkdir -p $(dir $@)
	$(CC) $(MODE_FLAGS) -o $@ $(OBJS) $(LDFLAGS)

$(OBJ_DIR)/code.prc: $(OUTPUT_DIR)/$(ARTIFACT_NAME) $(DEF_FILE)
	$(BUILD_PRC) -o $@ $(DEF_FILE) $(OUTPUT_DIR)/$(ARTIFACT_NAME)

$(OUTPUT_DIR)/$(ARTIFACT_NAME).prc: $(OBJ_DIR)/code.prc $(TRCS)
	$(PRCMERGE) $(DB_FLAGS) $(PRCMERGE_ONLY) $(PRCMERGE_OMIT) $(ADDITIONAL_PRCMERGE_FLAGS) -o $@ $(OBJ_DIR)/code.prc $(TRCS)

$(OUTPUT_DIR)/$(ARTIFACT_NAME).pdb: $(TRCS)
	@mkdir -p $(dir $@)
	$(PRCMERGE) $(DB_FLAGS) -o $@ $(TRCS)

$(OUTPUT_DIR)/$(ARTIFACT_NAME).a: $(OBJS)
	@mkdir -p $(dir $@)
	$(AR) rcs $@ $(OBJS)

clean:
	rm -rf $(OUTPUT_DIR)

.PHONY: all clean
