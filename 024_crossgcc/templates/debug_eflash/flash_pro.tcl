# Writes a binary file to the flash at an address and checks it: flash_program <file> <address>
proc flash_program {file address} {
	halt
	flash write_image erase $file $address bin
	verify_image $file $address bin
}
